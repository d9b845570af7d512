package com.ralsadex.cyberui.status.message;

/**
 * The content object of a message-box message (MessageBean.content); nothing reads its fields.
 */
public class Content {
}

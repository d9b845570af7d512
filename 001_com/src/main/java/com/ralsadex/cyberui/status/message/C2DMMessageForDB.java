package com.ralsadex.cyberui.status.message;

/**
 * The push client's stored record that a MessageData came from; nothing reads its fields.
 */
public class C2DMMessageForDB {
}

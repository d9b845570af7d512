package com.ralsadex.cyberui.status.message;

import android.content.Context;

import com.ralsadex.cyberui.status.statusbar.impl.message.MessageStatusbar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps the status bar's message item told of the message box's messages: once set as the
 * listener, each batch of messages is sorted by time and its count goes to the item.
 */
public class MessageUtil implements IMessageListener {
    private static MessageUtil instance;
    private final Context mContext;
    private IMessageListener mMessageListener;
    private final ArrayList<MessageData> mMessages = new ArrayList<>();

    private MessageUtil(Context context) {
        mContext = context;
    }

    public static synchronized MessageUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MessageUtil(context);
        }
        return instance;
    }

    /** Listens to the messages from now on. */
    public void setMessageListener() {
        mMessageListener = this;
    }

    /** Where the message box hands its messages: to the listener, if one is set. */
    public void deliver(ArrayList<MessageData> messages) {
        if (mMessageListener != null) {
            mMessageListener.onMessage(messages);
        }
    }

    @Override
    public void onMessage(ArrayList<MessageData> message) {
        mMessages.clear();
        mMessages.addAll(message);
        Collections.sort(mMessages, new ComparatorMSG());
        MessageStatusbar.getInstance(mContext).update(mMessages.size());
    }
}

/*
 * A callback that receives a batch of MessageData entries as one list.
 */
package com.ralsadex.cyberui.status.message;

import java.util.ArrayList;

public interface IMessageListener {
	void onMessage(ArrayList<MessageData> message);
}

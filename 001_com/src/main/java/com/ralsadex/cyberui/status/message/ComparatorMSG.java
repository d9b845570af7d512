/*
 * Lets lists of messages be sorted by creation time.
 */
package com.ralsadex.cyberui.status.message;

import java.util.Comparator;

/**
 * Orders MessageData by creation time.
 */
public class ComparatorMSG implements Comparator<Object>{

	@Override
	public int compare(Object o1, Object o2) {
		MessageData m1 = (MessageData) o1;
		MessageData m2 = (MessageData) o2;
		// Compares the time strings as text, so a null createTime or a non-MessageData argument
		// throws.
		return m1.getCreateTime().compareTo(m2.getCreateTime());
	}

}

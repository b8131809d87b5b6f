package com.pet.activity;

import com.common.net.vo.Message;

import java.util.Comparator;

/**
 * Orders messages by date, newest first.
 */
public class MessageDateComparator implements Comparator<Message> {

	@Override
	public int compare(Message lhs, Message rhs) {
		return rhs.getTime().compareTo(lhs.getTime());
	}
}

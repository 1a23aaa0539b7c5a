package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Easemob chat SDK's conversation: one peer (a user or a group id), its text messages and unread count. */
public class EMConversation {
	public enum EMConversationType { Chat, GroupChat, ChatRoom }

	private final String userName;
	private final EMConversationType type;
	private final List<String> messages = new ArrayList<String>();
	private int unread;

	EMConversation(String userName, EMConversationType type) {
		this.userName = userName;
		this.type = type;
	}

	void addMessage(String message, boolean isUnread) {
		messages.add(message);
		if (isUnread) unread++;
	}

	public String getUserName() { return userName; }
	public EMConversationType getType() { return type; }
	public int getUnreadMsgCount() { return unread; }
	public List<String> getAllMessages() { return messages; }
	public void markAllMessagesAsRead() { unread = 0; }
}

package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMConversation.EMConversationType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Easemob chat service (the SDK is not served): accounts, sessions and text messages, in memory, for every user of the process. */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private String currentUser;
	private String currentUserNick;

	public static EMChatManager getInstance() { return instance; }

	/** The first login of a name records its password. */
	public void login(String userName, String password, EMCallBack callback) {
		// The first login of an unknown name registers it here, whereas Easemob rejects a login to
		// an account not yet created on its server.
		if (!passwords.containsKey(userName)) passwords.put(userName, password);
		if (!passwords.get(userName).equals(password)) {
			callback.onError(202, "invalid user or password");
			return;
		}
		currentUser = userName;
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		callback.onSuccess();
	}

	public String getCurrentUser() { return currentUser; }

	public boolean updateCurrentUserNick(String nick) {
		currentUserNick = nick;
		return true;
	}

	/** Conversations are kept in memory: nothing to load. */
	public void loadAllConversations() {
	}

	public Map<String, EMConversation> getAllConversations() {
		return conversationsOf(currentUser);
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) count += conversation.getUnreadMsgCount();
		return count;
	}

	public EMConversation getConversation(String peer, EMConversationType type) {
		return conversationOf(currentUser, peer, type);
	}

	/** A user's message lands read with the sender and unread with the peer; a group's lands in every conversation of that group. */
	public void sendMessage(EMConversation to, String text) {
		String message = currentUser + ": " + text;
		if (to.getType() == EMConversationType.Chat) {
			to.addMessage(message, false);
			conversationOf(to.getUserName(), currentUser, EMConversationType.Chat).addMessage(message, true);
			return;
		}
		for (Map<String, EMConversation> all : conversations.values()) {
			EMConversation conversation = all.get(to.getUserName());
			if (conversation != null) conversation.addMessage(message, conversation != to);
		}
	}

	private Map<String, EMConversation> conversationsOf(String owner) {
		Map<String, EMConversation> all = conversations.get(owner);
		if (all == null) conversations.put(owner, all = new LinkedHashMap<String, EMConversation>());
		return all;
	}

	private EMConversation conversationOf(String owner, String peer, EMConversationType type) {
		EMConversation conversation = conversationsOf(owner).get(peer);
		if (conversation == null) conversationsOf(owner).put(peer, conversation = new EMConversation(peer, type));
		return conversation;
	}
}

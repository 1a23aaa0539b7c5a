package com.easemob.chat;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Stand-in for the Easemob contact service: each request is accepted at once for the other side. */
public class EMContactManager {
	public interface EMContactListener {
		void onContactAdded(String userName);
	}

	private static final EMContactManager instance = new EMContactManager();
	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	private EMContactListener listener;

	public static EMContactManager getInstance() { return instance; }

	public void setContactListener(EMContactListener listener) { this.listener = listener; }

	public Set<String> getContactUserNames() {
		return contactsOf(EMChatManager.getInstance().getCurrentUser());
	}

	public void addContact(String userName, String reason) {
		String currentUser = EMChatManager.getInstance().getCurrentUser();
		contactsOf(currentUser).add(userName);
		// Easemob's addContact only sends an invitation, and the contact appears once the peer
		// agrees.
		contactsOf(userName).add(currentUser);
		if (listener != null) listener.onContactAdded(userName);
	}

	private Set<String> contactsOf(String user) {
		if (!contacts.containsKey(user)) contacts.put(user, new LinkedHashSet<String>());
		return contacts.get(user);
	}
}

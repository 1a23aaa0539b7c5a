/*
 * Shows a conversation as plain text, one message per line, and marks every message read on each
 * redraw; a send with empty input does nothing.
 */
package com.easemob.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;

/** Stand-in for the Easemob demo app's chat screen: extras chatType (1 a user, 2 a group) and userId. */
public class ChatActivity extends Activity {
	private EMConversation conversation;
	private TextView messages;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String userId = getIntent().getStringExtra("userId");
		EMConversationType type = getIntent().getIntExtra("chatType", 1) == 2 ? EMConversationType.GroupChat : EMConversationType.Chat;
		conversation = EMChatManager.getInstance().getConversation(userId, type);
		setTitle(userId);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		messages = new TextView(this);
		input = new EditText(this);
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				if (text.length() == 0) return;
				EMChatManager.getInstance().sendMessage(conversation, text);
				input.setText("");
				showMessages();
			}
		});
		layout.addView(messages);
		layout.addView(input);
		layout.addView(send);
		setContentView(layout);
		showMessages();
	}

	private void showMessages() {
		conversation.markAllMessagesAsRead();
		messages.setText(TextUtils.join("\n", conversation.getAllMessages()));
	}
}

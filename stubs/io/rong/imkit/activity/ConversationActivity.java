/*
 * Stand-in for RongCloud's conversation screen, opened by rong://<package>/conversation/<type>?targetId=&title=:
 * shows the title and the messages typed in this conversation while the app runs, with a box to type
 * more. Nothing is sent anywhere.
 */
package io.rong.imkit.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConversationActivity extends Activity {
	/** Messages by conversation uri, in the order the conversations were first opened. */
	public static final Map<Uri, List<String>> CONVERSATIONS = new LinkedHashMap<Uri, List<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		final List<String> messages = CONVERSATIONS.computeIfAbsent(uri, key -> new ArrayList<String>());
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);

		TextView title = new TextView(this);
		title.setText(uri.getQueryParameter("title"));
		title.setTextSize(18);
		title.setPadding(20, 20, 20, 20);
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		final EditText input = new EditText(this);
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(v -> {
			if (input.length() > 0) {
				messages.add(input.getText().toString());
				adapter.notifyDataSetChanged();
				input.setText(null);
			}
		});

		LinearLayout inputRow = new LinearLayout(this);
		inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		inputRow.addView(send);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(title);
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		layout.addView(inputRow);
		setContentView(layout);
	}
}

/* Stand-in for RongCloud's conversation list: the conversations opened while the app runs, by title; a tap reopens one. */
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.activity.ConversationActivity;

public class ConversationListFragment extends Fragment {
	private final List<Uri> mUris = new ArrayList<Uri>();
	private ArrayAdapter<String> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		ListView list = new ListView(getActivity());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener((parent, view, position, id) -> startActivity(
				new Intent(Intent.ACTION_VIEW, mUris.get(position), getActivity(), ConversationActivity.class)));
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		mUris.clear();
		mUris.addAll(ConversationActivity.CONVERSATIONS.keySet());
		mAdapter.clear();
		for (Uri uri : mUris) {
			mAdapter.add(uri.getQueryParameter("title"));
		}
	}
}

/*
 * Stand-in for the emojicon library's EmojiconGridFragment: a grid of emoji drawn as text; a tap
 * hands the emoji to the activity, which implements OnEmojiconClickedListener.
 */
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class EmojiconGridFragment extends Fragment {
	/** Code point ranges of the faces and animals among the app's emoji_ drawable names. */
	private static final int[][] RANGES = { { 0x1F600, 0x1F640 }, { 0x1F645, 0x1F64F }, { 0x1F400, 0x1F43E } };

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final List<String> emoji = new ArrayList<String>();
		for (int[] range : RANGES) {
			for (int c = range[0]; c <= range[1]; c++) {
				emoji.add(new String(Character.toChars(c)));
			}
		}
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(7);
		grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, emoji));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((OnEmojiconClickedListener) getActivity()).onEmojiconClicked(Emojicon.fromChars(emoji.get(position)));
			}
		});
		return grid;
	}
}

/*
 * Lets the user pick one string from a list shown in a dialog. The constructor wraps the list in a
 * CustomAdapter and sets this class as both the row builder and the list's click listener. A tap
 * stores the tapped position in the adapter. setView draws each row's check box on or off by
 * comparing that row's position with the stored one.
 */
package com.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.common.R;
import com.common.adapter.CustomAdapter;

import java.util.List;

/**
 * 从一个系列中选择一项的Dialog; getSelectItem is -1 until a row is tapped.
 */
public class SingleChoiceDialog extends AbstractChoickDialog implements CustomAdapter.LayoutView,
        AdapterView.OnItemClickListener {

    private CustomAdapter<String> adapter;

    public SingleChoiceDialog(Context context, List<String> list) {
        super(context);
        adapter = new CustomAdapter<String>(list);
        adapter.setLayoutView(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    public int getSelectItem() {
        return adapter.getSelectPosition();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectPosition(position);
    }

    @Override
    public <T> View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated once and reused afterwards through convertView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_dialog_choice, null);
        }
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        boolean selected = position == adapter.getSelectPosition();
        // Both the drawable and the checked state are set on every call, because a reused row may
        // still show another row's state.
        checkBox.setButtonDrawable(selected ? R.drawable.global_check_on : R.drawable.global_check_off);
        checkBox.setChecked(selected);
        ((TextView) convertView.findViewById(R.id.textView)).setText(adapter.getAdapterData().get(position));
        return convertView;
    }
}

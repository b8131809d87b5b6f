/*
 * A list dialog built on AbstractChoickDialog that shows MultiChoiceVo rows through a
 * CustomAdapter, with this class drawing each row. Each tap marks that row as the adapter's select
 * position, flips its is_seleted flag and refreshes the list. setView then draws each checkbox
 * from the flag, so several rows can be checked while getSelectItem reports only the last row
 * tapped. The super constructor runs the base initView and the base initListeners first; this
 * class's own initValues and initListeners run after it.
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
 * 从一个系列中选择Dialog(单选及多选)
 */
public class MultiChoicDialog extends AbstractChoickDialog implements CustomAdapter.LayoutView,
        AdapterView.OnItemClickListener {

    private List<MultiChoiceVo> mList;

    private CustomAdapter<MultiChoiceVo> adapter;

    public MultiChoicDialog(Context context, List<MultiChoiceVo> list) {
        super(context);
        this.mList = list;
        initValues();
        initListeners();
    }

    /**
     * mListView already exists here because the super constructor ran initView.
     */
    private void initValues() {
        adapter = new CustomAdapter<MultiChoiceVo>(mList);
        mListView.setAdapter(adapter);

    }

    /**
     * The base class's initListeners is private, so this method does not override it, and both of
     * them run.
     */
    private void initListeners() {
        adapter.setLayoutView(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * The row last tapped or last set, not the set of checked rows.
     */
    public int getSelectItem() {
        return adapter.getSelectPosition();
    }

    public void setSelectItem(int select) {
        adapter.setSelectPosition(select);
    }

    public static class MultiChoiceVo {
        public String item_title;
        public boolean is_seleted;

        public MultiChoiceVo(String title, boolean seleted) {
            this.item_title = title;
            this.is_seleted = seleted;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSelectItem(position);
        // Tapping the same row again clears its flag, but the select position still points at that
        // row.
        adapter.getAdapterData().get(position).is_seleted = !adapter.getAdapterData().get(position).is_seleted;
        // Redraws the rows so setView picks up the changed flag.
        adapter.notifyDataSetChanged();
    }

    @Override
    public <T> View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_dialog_choice, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MultiChoiceVo multiChoiceVo = adapter.getAdapterData().get(position);
        if (multiChoiceVo.is_seleted) {
            // The drawable and the checked state are both switched, so a recycled row never keeps
            // another item's look.
            viewHolder.mCheckBox.setButtonDrawable(R.drawable.global_check_on);
            viewHolder.mCheckBox.setChecked(true);
        } else {
            viewHolder.mCheckBox.setButtonDrawable(R.drawable.global_check_off);
            viewHolder.mCheckBox.setChecked(false);
        }
        // item_title must not be null, because toString is called on it.
        viewHolder.mTextView.setText(multiChoiceVo.item_title.toString());
        return convertView;
    }

    public static class ViewHolder {
        public TextView mTextView;
        public CheckBox mCheckBox;
    }
}

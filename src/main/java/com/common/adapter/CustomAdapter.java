/*
 * Generic list adapter that hands the building of every row to a LayoutView callback and tracks
 * one selected position. updateData replaces the list and setSelectPosition changes the selection.
 * Each calls notifyDataSetChanged so the list redraws.
 */
package com.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Row views are built by the LayoutView. The adapter shows the caller's list itself, so changes to
 * it appear on notifyDataSetChanged.
 */
public class CustomAdapter<T> extends BaseAdapter {

	private LayoutView mLayoutView;

	private List<T> mData;

	/** 选中位置, -1为未选 */
	private int selectPosition = -1;

	public CustomAdapter(List<T> data) {
		mData = data;
	}

	/** 设置布局视图 */
	public void setLayoutView(LayoutView layoutView) {
		mLayoutView = layoutView;
	}

	public List<T> getAdapterData() {
		return mData;
	}

	/** 更新数据 */
	public void updateData(List<T> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
		notifyDataSetChanged();
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows instead of failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no null or range check here, so this throws for a null list or a position
		// outside the list.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The LayoutView does all row creation, including any reuse of convertView.
		return mLayoutView != null ? mLayoutView.setView(position, convertView, parent) : null;
	}

	/** 布局视图接口 */
	public interface LayoutView {
		<T> View setView(int position, View convertView, ViewGroup parent);
	}
}

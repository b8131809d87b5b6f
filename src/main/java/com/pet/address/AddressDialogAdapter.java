/*
 * Feeds a list of Area items to a wheel widget, showing each item's name; a null list counts as
 * zero items.
 */
package com.pet.address;

import android.content.Context;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 地址滚轮的adapter
 */
public class AddressDialogAdapter extends AbstractWheelTextAdapter {

	private List<Area> list;

	/**
	 * Holds the caller's list itself, not a copy.
	 */
	protected AddressDialogAdapter(Context context, List<Area> list) {
		super(context);
		this.list = list;
	}

	@Override
	public int getItemsCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return list == null ? null : list.get(index).getName();
	}

	@Override
	public void setTextSize(int size) {
		super.setTextSize(size);
	}
}

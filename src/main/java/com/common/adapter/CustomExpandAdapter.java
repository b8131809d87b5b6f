/*
 * Generic expandable-list adapter that keeps its own copies of a group list and a parallel list of
 * child lists, where child entry i holds the children of group i. It builds no views itself:
 * getGroupView and getChildView delegate to a caller-supplied LayoutView and return null until one
 * is set. One selected (group, child) pair is stored for that callback to read through
 * getSelectPos. Changing it, or replacing the data, calls notifyDataSetChanged so visible rows
 * redraw.
 */
package com.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

public class CustomExpandAdapter<T, E> extends BaseExpandableListAdapter {

	/**
	 * Instance constant marking "no selection"; both stored positions start at this value.
	 */
	public final int SELECT_NULL = -2;
	
	private LayoutView mLayoutView;
	
	// 父类list
	private ArrayList<T> mGroupData;
	// 子类list
	private ArrayList<ArrayList<E>> mChildData;
	/** 选择父类位置 */
	private int selectGroupPos = SELECT_NULL;
	/** 选择子类位置 */
	private int selectChildPos = SELECT_NULL;
	
	/**
	 * 自定义适配器
	 * @param groupData 父类list
	 * @param childData 子类list
	 */
	public CustomExpandAdapter(ArrayList<T> groupData, ArrayList<ArrayList<E>> childData) {
		// Copies into new lists, so later changes to the caller's lists do not reach the adapter;
		// a null argument makes addAll throw.
		mGroupData = new ArrayList<T>();
		mChildData = new ArrayList<ArrayList<E>>();
		
		mGroupData.addAll(groupData);
		mChildData.addAll(childData);
	}
	
	/** 设置布局视图 */
	public void setLayoutView(LayoutView layoutView) {
		mLayoutView = layoutView;
	}
	
	/** 获得父类数据 */
	public ArrayList<T> getGroupData() {
		// Returns the internal list itself, so edits made through it change the adapter's data
		// without a notify.
		return mGroupData;
	}
	
	/** 获得子类数据 */
	public ArrayList<ArrayList<E>> getChildData() {
		return mChildData;
	}
	
	/** 更新数据 */
	public void updateData(ArrayList<T> groupData, ArrayList<ArrayList<E>> childData){
		mGroupData.clear();
		mChildData.clear();
		
		mGroupData.addAll(groupData);
		mChildData.addAll(childData);
		
		notifyDataSetChanged();
	}
	
	/** 设置选择的节点 
	 * @param groupPosition 设置选择的父类
	 * @param childPosition 设置选择的子类
	 */
	public void setSelectChild(int groupPosition, int childPosition) {
		// No bounds check is made; passing SELECT_NULL for both clears the selection.
		selectGroupPos = groupPosition;
		selectChildPos = childPosition;
		
		notifyDataSetChanged();
	}
	
	/** 获得选择的父类与子类位置 */
	public int[] getSelectPos() {
		// A new array each call: index 0 is the group, index 1 the child.
		return new int[] {selectGroupPos, selectChildPos};
	}
	
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Relies on mChildData being index-aligned with mGroupData.
        return mChildData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
    	return mLayoutView != null ? mLayoutView.setChildLayoutView(groupPosition, childPosition, isLastChild, convertView, parent) : null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
    	// With no groups this returns 0. A position equal to the group count reads the previous
    	// group's children: with 3 groups, position 3 returns the size of child list 2. Other
    	// positions index directly.
    	if (mGroupData.size() == 0) {
    		return 0;
    	} else {
    		if (groupPosition != mGroupData.size()) {
    			return mChildData.get(groupPosition).size();
    		} else {
    			return mChildData.get(groupPosition - 1).size();
    		}
    	}
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroupData != null ? mGroupData.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
    	return mLayoutView != null ? mLayoutView.setGroupLayoutView(groupPosition, isExpanded, convertView, parent) : null;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /** 布局视图接口 */
    public interface LayoutView {
    	
    	/** 父list数据 */
    	View setGroupLayoutView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);
			
    	/** 子list数据 */
    	View setChildLayoutView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);
    	
    }
}

/*
 * Pairs two TextView references: one for a name and one for its value.
 */
package com.pet.vo;

import android.widget.TextView;

public class HolderInfoVo {

	//头部Item编号
	public TextView nameView;
	
	//数据
	public TextView valueView;
}

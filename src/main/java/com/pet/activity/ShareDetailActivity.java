/*
 * Shows a share's details as a list. The share item layout is inflated once as a header, and two
 * placeholder strings fill the comment rows below it. Each row comes from setView, which inflates
 * a fresh comment layout without reusing convertView or reading the row's data.
 */
package com.pet.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.common.adapter.CustomAdapter;

import java.util.ArrayList;

/**
 * 分享详情页面
 *
 */
public class ShareDetailActivity extends BaseActivity implements CustomAdapter.LayoutView{
	
	private ListView share_detail_comment_listview;
	
	private ArrayList<String> commentList = new ArrayList<String>();
	private CustomAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_detail);
		
		initViews();
		initValues();
		initListeners();
	}
	
	@Override
	protected void initViews() {
		share_detail_comment_listview = (ListView) findViewById(R.id.share_detail_comment_listview);
	}

	@Override
	protected void initValues() {
		//加载在listview头部，相当于主页面的listview的其中一项item
		View head = LayoutInflater.from(this).inflate(R.layout.item_share_listview, share_detail_comment_listview, false);
		// The header is added before setAdapter is called a few lines below.
		share_detail_comment_listview.addHeaderView(head);
		
		for(int i = 0;i<2;i++){
			commentList.add("item"+i);
		}
		adapter = new CustomAdapter<String>(commentList);
		share_detail_comment_listview.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		// Registers this activity as the adapter's LayoutView, so every row is built by setView.
		adapter.setLayoutView(this);
	}

	@SuppressWarnings("hiding")
	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		return LayoutInflater.from(this).inflate(R.layout.item_share_detail_comment_listview, parent, false);
	}

}

/*
 * Lists the signed-in user's fans and opens a user page for the fan that is tapped. initValues
 * starts FansService.getMyFans with mHandler and binds an adapter over fansList. The handler later
 * refills that same list on success, or shows a toast for the failure and no-fans replies. Rows
 * are built in setView with a ViewHolder. A row tap passes the fan's id, name, portrait and sex to
 * SocialityUserActivity.
 */
package com.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.vo.VUserFans;
import com.common.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.engine.FansService;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: 我的粉丝Activity
 */
public class SocialityChatFansActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,CustomAdapter.LayoutView{
	
	private ListView mListView;
	private CustomAdapter<VUserFans> mAdapter;
	
	private List<VUserFans> fansList;
	public static final int FANS_ACTIVITY_REQUEST_CODE = 10085;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sociality_chat_fans);
		
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getString(R.string.sociality_user_mine_fans));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		mListView = (ListView)findViewById(R.id.sociality_chat_fans_listview);
	}

	@Override
	protected void initValues() {
		fansList = new ArrayList<VUserFans>();
		//获取我的粉丝，全部显示
		if(Utils.getUser() != null){
			FansService.getMyFans(this, Utils.getUser().getUserid(),mHandler);
			
			// The adapter wraps the same fansList instance that the handler refills and setView
			// reads.
			mAdapter = new CustomAdapter<VUserFans>(fansList);
			mAdapter.setLayoutView(this);
			mListView.setAdapter(mAdapter);
		} else {
			CommonUtil.showToast(this, getString(R.string.globar_login_toast));
		}
		
	}

	@Override
	protected void initListeners() {
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_back_textview:
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		Intent intent=new Intent(SocialityChatFansActivity.this,SocialityUserActivity.class);
		Bundle bundle = new Bundle();
		// The current user's id and the tapped fan's fields go as extras, and isattentioned is
		// always true here.
		bundle.putString("userid",Utils.getUserId());
		bundle.putString("friendid",fansList.get(position).getFansid());
		bundle.putString("userportrait", fansList.get(position).getFansportrait());
		bundle.putBoolean("usersex", fansList.get(position).getFanssex());
		bundle.putString("username", fansList.get(position).getFansname());
		bundle.putBoolean("isattentioned", true);
		
		intent.putExtras(bundle);
		// Started with FANS_ACTIVITY_REQUEST_CODE; onActivityResult ignores the reply.
		startActivityForResult(intent,FANS_ACTIVITY_REQUEST_CODE);
	}
	
	
	/**
	 * Created as an instance field, so the handler exists before initValues hands it to
	 * FansService.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int msgid = msg.what;
			switch(msgid){
			case 37 ://获取粉丝成功
				// Clearing and refilling in place keeps fansList as the same object the adapter
				// and setView use. msg.obj is cast without a type check to a list of VUserFans.
				fansList.clear();
				fansList.addAll((List<VUserFans>) msg.obj);
				mAdapter.updateData(fansList);
				break;
			case 38 ://获取粉丝失败
				CommonUtil.showToast(SocialityChatFansActivity.this, getString(R.string.sociality_user_has_fans));
				break;
			case 39 ://没有粉丝
				CommonUtil.showToast(SocialityChatFansActivity.this, getString(R.string.sociality_user_null_fans));
				break;
			}
		}
	};
	
	@SuppressWarnings("hiding")
	class ViewHolder {
		public ImageView newFriendPortrait;
		public TextView newFriendName;
		public ImageView newFriendSex;
	}
	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row layout and holder are made only when there is no view to reuse. A reused view
		// carries its holder in its tag.
		if(convertView==null){
			holder=new ViewHolder();
			getLayoutInflater();
			convertView=LayoutInflater.from(SocialityChatFansActivity.this).inflate(R.layout.item_listview_sociality_chat_fans, null);
			holder.newFriendPortrait = (ImageView)convertView.findViewById(R.id.fans_portrait);
			holder.newFriendName =(TextView)convertView.findViewById(R.id.fans_name);
			holder.newFriendSex =(ImageView)convertView.findViewById(R.id.fans_sex);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		
		VUserFans user = fansList.get(position);
		// The portrait loads into the row's image view, with options built from bluetooth_icon and
		// 360 for every row.
		ImageLoader.getInstance().displayImage(user.getFansportrait(), holder.newFriendPortrait,ImageUtil.initDisplayImageOptions(R.drawable.bluetooth_icon, 360));
		holder.newFriendName.setText(user.getFansname());
		// True shows the male icon and false the female one. The icon is set on every bind, so a
		// reused row does not keep the previous fan's icon.
		if(user.getFanssex()){
			holder.newFriendSex.setImageResource(R.drawable.icon_pet_sex_male);
		} else {
			holder.newFriendSex.setImageResource(R.drawable.icon_pet_sex_female);
		}
		
		return convertView;
	
	}
	
}

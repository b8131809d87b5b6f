/*
 * Lists the users the current user follows, held as chat user records. Each row can open a
 * profile, set a remark name or unfollow. The list comes from RongYunService.rongUserlist. If that
 * is null, an empty list is shown, and a background thread calls RongYunService.setFriendsInfo
 * with mHandler; message 100 then copies the shared list in and redraws. The same reload runs
 * whenever an activity started from here returns. Friend ids are rebuilt into dashed form before
 * they go to other screens or the unfollow call.
 */
package com.pet.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.engine.FansService;
import com.pet.engine.RecommendService;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;
import com.valratra.service.RongYunService;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的--关注用户页面
 */
@SuppressLint("HandlerLeak")
public class MineAttentionActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private static final String TAG = MineAttentionActivity.class.getSimpleName();
	
	/**
	 * 跳转到设置用户昵称页请求吗
	 */
	public static final int REQUEST_CODE = 41;
	
	/**
	 * 跳转到用户详情页的请求码
	 */
	public static final int MINE_ATTENTION_REQUEST_CODE = 10084;
	
	/**
	 * 关注用户列表
	 */
	private ListView mListView;
	
	/**
	 * 布局填充器
	 */
	private LayoutInflater inflater;
	
	/**
	 * Backing list for the adapter. When the shared list already exists, this is that same object,
	 * not a copy, so changes made here are seen through RongYunService.rongUserlist.
	 */
	private List<RongIMClient.UserInfo> contactList;
	
	private AttentionAdapter mAdapter;
	
	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * handleMessage runs there and may safely notify the adapter.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 100:
				// Clear-then-addAll keeps the list object the adapter holds and only replaces its
				// contents, so notifyDataSetChanged alone is enough to redraw.
				contactList.clear();
				contactList.addAll(RongYunService.rongUserlist);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_attention);
		inflater = getLayoutInflater();
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.mine_attention_user_text));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		
		mListView = (ListView) findViewById(R.id.mine_attention_listview);
	}

	@Override
	protected void initValues() {
		Utils.cancelItemClickListView(mListView);
		contactList =RongYunService.rongUserlist;
		if( contactList == null ){
			contactList = new ArrayList<RongIMClient.UserInfo>();
			new Thread(new Runnable() {
				public void run() {
					RongYunService.setFriendsInfo(mHandler , "init_friends");
					LogUtil.e(TAG, "RongYunService.setFriendsInfo");
				}
			}).start();
		}
		// With no logged-in user, no adapter is set and only a login toast is shown, so the list
		// stays blank.
		if(Utils.getUser() != null){
			FansService.getMyFans(this, Utils.getUser().getUserid(), mHandler);
			// The adapter keeps this same list, so handler refreshes and removals on contactList
			// are what it draws.
			mAdapter = new AttentionAdapter(contactList);
			mListView.setAdapter(mAdapter);
		}else{
			Toast.makeText(this, getResources().getString(R.string.globar_login_toast), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void initListeners() {
		mListView.setOnItemClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.title_back_textview:
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e(TAG, view.getClass().getName());
		// position indexes contactList directly; getItemId returns 0 for every row, so the id
		// argument carries nothing.
		RongIMClient.UserInfo curUser = contactList.get(position);
		
		Intent intent = new Intent(this, SocialityUserActivity.class);
		Bundle extras = new Bundle();
		// Concatenating with an empty string turns a null user id into the text "null" rather than
		// a missing extra.
		extras.putString("userid", ""+Utils.getUserId());
		// Offsets 8, 13, 18 and 23 each count the dashes already inserted, so a 32-character id
		// splits into 8-4-4-4-12 groups: 0123456789abcdef0123456789abcdef becomes
		// 01234567-89ab-cdef-0123-456789abcdef. An id shorter than 20 characters makes insert
		// throw StringIndexOutOfBoundsException.
		StringBuilder friendIdBuilder = new StringBuilder(curUser.getUserId());
		friendIdBuilder.insert(8, "-").insert(
				13, "-").insert(18, "-").insert(
						23, "-");
		extras.putString("friendid", friendIdBuilder.toString());
		extras.putString("username", curUser.getName());						
		extras.putString("userportrait", curUser.getPortraitUri());
		// Every row here is a followed user, so the profile screen is told this up front.
		extras.putBoolean("isattentioned", true);
		intent.putExtras(extras);
	
		startActivityForResult(intent, MINE_ATTENTION_REQUEST_CODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "onActivityResult");
		// Runs for every request and result code, including REQUEST_CODE from the remark screen
		// and cancelled results, so the list is reloaded after any return.
		new Thread(new Runnable() {
			public void run() {
				RongYunService.setFriendsInfo(mHandler , "init_friends");
				LogUtil.e(TAG, "RongYunService.setFriendsInfo");
			}
		}).start();
	}

	final class AttentionAdapter extends BaseAdapter{
	    
	  private List<RongIMClient.UserInfo> contactList;  
	    
	   public AttentionAdapter(List<RongIMClient.UserInfo> contactList){
		  this.contactList = contactList; 
	   }
	   
	   /**
	    * Lets the anonymous click listeners below reach the adapter, since inside them this would
	    * refer to the listener instead.
	    */
	   private AttentionAdapter getInstance(){
		   return this;
	   }
	  
		@Override
		public int getCount() {
			return contactList.size();
		}
		
		@Override
		public RongIMClient.UserInfo getItem(int position) {
			return contactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is offered; its child views are cached
			// in a ViewHolder tag and reused on later binds.
			if( convertView == null ){
				convertView = inflater.inflate(R.layout.item_listview_mine_attention, null);
				viewHolder = new ViewHolder();
				viewHolder.mAttentionPortrait = (ImageView) convertView.findViewById(R.id.attention_portrait);
				viewHolder.mAttentionRemarkName = (TextView) convertView.findViewById(R.id.attention_remark_name);
				viewHolder.mAddRemarkName = (Button) convertView.findViewById(R.id.add_remark_name);
				viewHolder.mCancleAttention = (Button) convertView.findViewById(R.id.cancle_attention);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final RongIMClient.UserInfo user = contactList.get(position);
			String userPortrait = user.getPortraitUri();
			ImageLoader.getInstance().displayImage(userPortrait, viewHolder.mAttentionPortrait, ImageUtil.initDisplayImageOptions(R.drawable.bluetooth_icon, 360));
			String userName = user.getName();
			// Null or empty names become empty text, so a recycled row never keeps the previous
			// user's name.
			if( userName != null && !"".equals(userName) ){
				viewHolder.mAttentionRemarkName.setText(userName);
			}else{
				viewHolder.mAttentionRemarkName.setText("");
			}
			// Listeners are replaced on every bind, so each button acts on the user bound to the
			// row now, not on the user the recycled row showed before.
			viewHolder.mAddRemarkName.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Bundle extras = new Bundle();
					extras.putString("userid", Utils.getUserId());
					StringBuilder friendIdBuilder = new StringBuilder(user.getUserId());
					friendIdBuilder.insert(8, "-").insert(
							13, "-").insert(18, "-").insert(
									23, "-");
					extras.putString("friendid", friendIdBuilder.toString());
					Intent setRemarkIntent = new Intent(MineAttentionActivity.this, SocialitySetUserRemarkNameActivity.class);
					setRemarkIntent.putExtras(extras);
					startActivityForResult(setRemarkIntent, REQUEST_CODE);
				}
			});
			viewHolder.mCancleAttention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String userId=Utils.getUserId();
					// Unfollowing needs a logged-in user id; without one, only a toast is shown
					// and the list is unchanged.
					if(null != userId)
					{
						StringBuilder friendIdBuilder = new StringBuilder(user.getUserId());
						friendIdBuilder.insert(8, "-").insert(13, "-").insert(18, "-").insert(23, "-");
						String friendId = friendIdBuilder.toString();
						// The row is dropped and the toast shown right after dismissUser returns;
						// no result from it is checked here.
						RecommendService.dismissUser(MineAttentionActivity.this, userId, friendId);
						Toast.makeText(MineAttentionActivity.this, R.string.sociality_dismiss_attention_friend_toast, Toast.LENGTH_SHORT).show();
						// Removal is by object. When contactList is the shared list, the user also
						// leaves RongYunService.rongUserlist until the next reload.
						contactList.remove(user);
						getInstance().notifyDataSetChanged();
					}else{
						Toast.makeText(MineAttentionActivity.this, R.string.globar_user_no_login, Toast.LENGTH_SHORT).show();
					}
				}
			});
			return convertView;
		}
		
		/**
		 * Holds one row's child views, so getView skips findViewById when a row is recycled.
		 */
		final class ViewHolder {
	        public ImageView mAttentionPortrait;
	        public TextView mAttentionRemarkName;
	        public Button mAddRemarkName;
	        public Button mCancleAttention;
	    }
	}
}

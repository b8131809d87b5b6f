/*
 * Shows a list of new followers read from local storage by NewFriendService and lets the user
 * follow or unfollow each one in place. initValues loads the cached list into newFriendList. The
 * CustomAdapter displays that list, and setView also reads its rows from it, so the adapter and
 * the activity share one list. Tapping a row opens SocialityUserActivity for that person. Tapping
 * the row's button flips the entry's "isattention" flag, calls RecommendService, writes the entry
 * back to the local cache and posts message 110 so mHandler refreshes the adapter. onCreate must
 * run initViews before initValues and initValues before initListeners, because each step uses
 * fields the step before it sets.
 */
package com.pet.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.vo.User;
import com.common.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.application.PetApplication;
import com.pet.engine.NewFriendService;
import com.pet.engine.RecommendService;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SocialityChatNewFriendsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, CustomAdapter.LayoutView {

	private ListView mListView;
	/**
	 * Backed by newFriendList; each row is built by setView through the LayoutView callback
	 * registered in initListeners.
	 */
	private CustomAdapter<Bundle> newFriendAdapter;

	/**
	 * Portrait loading options built once in initValues and reused for every row.
	 */
	private DisplayImageOptions options;
	private List<Bundle> newFriendList;

	/**
	 * Request code passed when a row opens that person's profile.
	 */
	public static final int NEW_FRIEND_ACTIVITY_REQUEST_CODE = 6;

	/**
	 * Handles messages on the thread that created the activity; message 110 pushes newFriendList
	 * into the adapter again after a follow change, so the row's button text and background are
	 * redrawn.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110: {
				newFriendAdapter.updateData(newFriendList);
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sociality_chat_new_friends);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getString(R.string.sociality_chat_TA));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.sociality_chat_new_friend_listview);
	}

	@Override
	protected void initValues() {
		options = ImageUtil.initDisplayImageOptions(R.drawable.appicon, 360);

		// The second argument is passed as null; a null result falls back to an empty list, so the
		// adapter and the row lookups always have a list to work on.
		newFriendList = NewFriendService.getNewFriendList(this, null);
		if (newFriendList == null) {
			newFriendList = new ArrayList<Bundle>();
		}
		newFriendAdapter = new CustomAdapter<Bundle>(newFriendList);
		mListView.setAdapter(newFriendAdapter);
	}

	@Override
	protected void initListeners() {
		mListView.setOnItemClickListener(this);
		// Registers this activity as the row builder, so setView is called for every visible row.
		newFriendAdapter.setLayoutView(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			this.finish();
			break;
		}
	}

	/**
	 * Copies the tapped entry's fields and the current user id into the extras; the stored key
	 * "isattention" is forwarded under the name "isattentioned".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SocialityUserActivity.class);
		Bundle extras = new Bundle();
		extras.putString("userid", Utils.getUserId());
		extras.putString("friendid",
				newFriendList.get(position).getString("userid"));
		extras.putString("userportrait",
				newFriendList.get(position).getString("userportrait"));
		extras.putBoolean("usersex",
				newFriendList.get(position).getBoolean("usersex"));
		extras.putString("username",
				newFriendList.get(position).getString("username"));
		extras.putBoolean("isattentioned",
				newFriendList.get(position).getBoolean("isattention"));
		intent.putExtras(extras);
		startActivityForResult(intent, NEW_FRIEND_ACTIVITY_REQUEST_CODE);
	}

	@SuppressLint("NewApi")
	@Override
	public <T> View setView(final int position, View convertView,
			ViewGroup parent) {
		// Reuses the holder kept in the recycled view's tag, so findViewById runs only when a new
		// row is inflated.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this).inflate(
					R.layout.item_listview_sociality_chat_new_friend, parent,
					false);
			holder.newFriendPortrait = (ImageView) convertView
					.findViewById(R.id.new_friend_portrait);
			holder.newFriendName = (TextView) convertView
					.findViewById(R.id.new_friend_name);
			holder.newFriendSex = (ImageView) convertView
					.findViewById(R.id.new_friend_sex);
			holder.attentionTime = (TextView) convertView
					.findViewById(R.id.attention_time);
			holder.attentionLayout = (Button) convertView
					.findViewById(R.id.new_friend_attention_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bundle bundle = newFriendList.get(position);
         // The button reflects the stored follow flag: a followed entry shows the followed text
         // and the second background, any other entry shows the follow text and the first
         // background.
         if(bundle.getBoolean("isattention")){
            holder.attentionLayout.setText(getString(R.string.sociality_chat_has_guanz));
            holder.attentionLayout.setBackgroundResource(R.drawable.sociality_chat_recommend_attention_background_2);
         }else{
        	 holder.attentionLayout.setText(getString(R.string.sociality_chat_guanz));
        	 holder.attentionLayout.setBackgroundResource(R.drawable.sociality_chat_recommend_attention_background);
        	 
         }
		// A new listener is attached on every bind and captures this call's position, so a
		// recycled view acts on the entry it currently shows.
		holder.attentionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					User user = PetApplication.getInstance().getUser_2();
					// With no logged-in user, only a login toast is shown and nothing changes.
					if (user == null) {
						CommonUtil.showToast(SocialityChatNewFriendsActivity.this,
								getString(R.string.globar_login_toast));
					} else {
						// An entry with isattention true is set to false and passed to
						// RecommendService.dismissUser; any other entry is set to true and passed
						// to attentionUser along with the current user's name, portrait and sex.
						Bundle bundle = newFriendList.get(position);
						if (bundle.getBoolean("isattention")) {
							bundle.putBoolean("isattention", false);
							RecommendService.dismissUser(
									SocialityChatNewFriendsActivity.this, user.getUserid(),
									bundle.getString("userid"));
							CommonUtil.showToast(
									SocialityChatNewFriendsActivity.this,
									getString(R.string.sociality_chat_has_quxgz));
						} else {
							bundle.putBoolean("isattention", true);

							RecommendService.attentionUser(
									SocialityChatNewFriendsActivity.this, user.getUserid(),
									bundle.getString("userid"),
									user.getUsername(), user.getPortrait(),
									user.getSex());
							CommonUtil.showToast(
									SocialityChatNewFriendsActivity.this,
									getString(R.string.sociality_chat_guanz_success));
						}
						// Removes the same Bundle and puts it back at the same index, so the list
						// size and order stay unchanged.
						newFriendList.remove(position);
						newFriendList.add(position, bundle);

						// A failed cache write is only logged; the in-memory flag and the remote
						// call above have already been applied.
						try {
							NewFriendService.cacheNewFriend2Local(
									SocialityChatNewFriendsActivity.this,
									bundle, bundle.getString("userid"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The refresh goes through mHandler instead of updating the adapter
						// directly.
						Message msg = new Message();
						msg.what = 110;
						mHandler.sendMessage(msg);
					}
				}
			});
		
		
		
		ImageLoader.getInstance().displayImage(
				bundle.getString("userportrait"), holder.newFriendPortrait,
				options);
		// Falls back to a default label when the entry has no "username"; "attentiontime" falls
		// back to an empty string below.
		holder.newFriendName.setText(bundle.getString("username",
				getString(R.string.sociality_chat_new_firends)));
		// A missing "usersex" reads as false and shows the female icon.
		if (bundle.getBoolean("usersex")) {
			holder.newFriendSex.setImageResource(R.drawable.icon_pet_sex_male);
		} else {
			holder.newFriendSex.setImageResource(R.drawable.icon_pet_sex_female);
		}
		holder.attentionTime.setText(bundle.getString("attentiontime", ""));
		return convertView;
	}

	/**
	 * Per-row view cache stored in the row view's tag.
	 */
	public static class ViewHolder {
		ImageView newFriendPortrait;
		TextView newFriendName;
		ImageView newFriendSex;
		TextView attentionTime;
		Button attentionLayout;
	}
}

/*
 * Hosts two social tabs, a photo-sharing list and a chat list, in one container and switches
 * between them with hide/show, so each tab keeps its state. The title tab buttons and onResume
 * restyle the header and call turnToFragment, which records the visible child in curFragment.
 * isPhotoOrChar is set at the same time and decides whether the title action button opens the
 * photo publisher or the chat friend picker. A return from the publisher sends a broadcast, and
 * two other request codes are passed on to the share tab while it is showing.
 */
package com.pet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.pet.activity.R;
import com.pet.activity.SocialitySharePublishActivity;
import com.pet.util.Utils;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

public class MainSocialityFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = MainSocialityFragment.class.getSimpleName();

	public Activity activity;

	private TextView mShareText, mChatText;

	private ImageButton mShareButton, mChatButton;

	private ImageButton mPhotoOrChatButton;

	/**
	 * Set together with the tab styling: true while the share tab is selected, false for chat.
	 * Only the title action button reads it.
	 */
	private boolean isPhotoOrChar; // true = 分享照片 ， false = 聊天添加讨论

	private SocialityShareFragment socialityShareFragment;
	private Fragment socialityChatFragment;

	/**
	 * Child currently shown. It is null until the first turnToFragment, and onResume relies on
	 * that to pick the default tab the first time the page appears.
	 */
	private Fragment curFragment;

	public static final int PUBLIC_REQUEST = 110;

	/**
	 * One-shot request, set before resume, to force the share tab and pass the flag on to it.
	 * onResume clears it once it has been used.
	 */
	private boolean isStartRemindFragment = false;

	public void setIsStartRemindFragment(boolean isStartRemindFragment) {
		this.isStartRemindFragment = isStartRemindFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_sociality, container, false);
		initTitles();
		initViews(view);
		initValues();
		initListeners();
		return view;
	}

	@Override
	protected void initTitles() {
	}

	@Override
	protected void initViews(View view) {

		mShareText = (TextView) view.findViewById(R.id.title_share_btn_text);
		mChatText = (TextView) view.findViewById(R.id.title_chat_btn_text);
		mShareButton = (ImageButton) view.findViewById(R.id.title_share_btn);
		mChatButton = (ImageButton) view.findViewById(R.id.title_chat_btn);

		mPhotoOrChatButton = (ImageButton) view.findViewById(R.id.title_sharephoto_or_chatadd);
	}

	@Override
	protected void initValues() {
		socialityShareFragment = new SocialityShareFragment();
		socialityChatFragment = new SocialityChatFragment();
	}

	@Override
	protected void initListeners() {
		mShareButton.setOnClickListener(this);
		mChatButton.setOnClickListener(this);
		mPhotoOrChatButton.setOnClickListener(this);
	}

	/**
	 * Adds the fragment to the container on first use, then hides the current child and shows the
	 * requested one in a single transaction, so switching never recreates a child. Asking for the
	 * child already shown returns before commit. Example: share is shown and chat is tapped for
	 * the first time, so chat is added, share hidden, chat shown, and curFragment becomes chat.
	 */
	private void turnToFragment(Fragment fragment, int resId, String tag) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if (!fragment.isAdded()) {
			ft.add(resId, fragment, tag);
		}
		if (curFragment != null) {
			if (curFragment.equals(fragment)) {
				LogUtil.d(TAG, "** 不切换Fragment **");
				return;
			}
			ft.hide(curFragment);
		}
		ft.show(fragment).commit();
		curFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_share_btn:
			mShareText.setTextColor(getResources().getColor(R.color.white));
			mChatText.setTextColor(getResources().getColor(R.color.sociality_find_and_chat_selected));

			isPhotoOrChar = true;
			mShareButton.setBackgroundResource(R.drawable.sociality_title_left_share_btn);
			mChatButton.setBackgroundResource(R.drawable.sociality_title_right_share_btn_press);

			mPhotoOrChatButton.setImageResource(R.drawable.icon_pet_send_photo);
			turnToFragment(socialityShareFragment, R.id.sociality_fragment_layout, "SocialityShareFragment");
			break;
		case R.id.title_chat_btn:
			mShareText.setTextColor(getResources().getColor(R.color.sociality_find_and_chat_selected));
			mChatText.setTextColor(getResources().getColor(R.color.white));

			isPhotoOrChar = false;
			mShareButton.setBackgroundResource(R.drawable.sociality_title_left_share_btn_press);
			mChatButton.setBackgroundResource(R.drawable.sociality_title_right_share_btn);

			mPhotoOrChatButton.setImageResource(R.drawable.icon_pet_add_friend_or_chat);
			turnToFragment(socialityChatFragment, R.id.sociality_fragment_layout, "SocialityChatFragment");
			break;
		case R.id.title_sharephoto_or_chatadd:
			
			// Both title actions need a logged-in user. Without one, a toast is shown and nothing
			// opens.
			if(Utils.getUser() == null){
				CommonUtil.showToast(activity, R.string.globar_user_no_login);
				return;
			}
			
			if (isPhotoOrChar) {
				Intent intent = new Intent(getActivity(), SocialitySharePublishActivity.class);
				startActivityForResult(intent, PUBLIC_REQUEST);
			} else {
				LogUtil.d(TAG, "========== 新建讨论组 =========");
				if(Utils.getUser() != null){
					
					// The chat SDK instance is checked before use. When it is null, only a toast
					// is shown.
					RongIM rongRim = RongIM.getInstance(); 
					if(rongRim != null){
						rongRim.startFriendSelect(activity);
					}else{
						CommonUtil.showToast(activity, getString(R.string.sociality_toast));
					}
				}else{
					CommonUtil.showToast(activity, getString(R.string.globar_login_toast));
				}
			}

			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Started here and ended in onPause, so the analytics library tracks each visible period
		// of this page.
		MobclickAgent.onPageStart(TAG);

		// A pending remind request overrides the current tab. Styling and fragment are set exactly
		// as for a share-tab click, and the flag is then cleared so later resumes keep the user's
		// tab.
		if (isStartRemindFragment) {
			socialityShareFragment.setIsStartRemindFragment(true);

			mShareText.setTextColor(getResources().getColor(R.color.white));
			mChatText.setTextColor(getResources().getColor(R.color.sociality_find_and_chat_selected));

			isPhotoOrChar = true;
			mShareButton.setBackgroundResource(R.drawable.sociality_title_left_share_btn);
			mChatButton.setBackgroundResource(R.drawable.sociality_title_right_share_btn_press);

			mPhotoOrChatButton.setImageResource(R.drawable.icon_pet_send_photo);
			turnToFragment(socialityShareFragment, R.id.sociality_fragment_layout, "SocialityShareFragment");

			isStartRemindFragment = false;

		} else {
			// On the first resume no child is shown yet, so the share tab becomes the default.
			// Later resumes leave the chosen tab alone.
			if (curFragment == null) {

				isPhotoOrChar = true;

				mShareText.setTextColor(getResources().getColor(R.color.white));
				mChatText.setTextColor(getResources().getColor(R.color.sociality_find_and_chat_selected));
				turnToFragment(socialityShareFragment, R.id.sociality_fragment_layout, "SocialityShareFragment");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These two codes go to the share tab only while it is the visible child.
		if (requestCode == 12345 || requestCode == 54321) {
			if (curFragment.equals(socialityShareFragment)) {
				socialityShareFragment.getSuperResult(requestCode, resultCode, data);
			}
		}
		if (requestCode == PUBLIC_REQUEST) {
			// After any return from the publisher, whatever the result code, this sends a
			// broadcast whose action is SocialityShareAllFragment.TAG, so receivers for that
			// action can react.
			activity.sendBroadcast(new Intent(SocialityShareAllFragment.TAG));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}

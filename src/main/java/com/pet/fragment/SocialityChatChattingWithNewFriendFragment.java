/*
 * Hosts a RongIM ConversationListFragment and shows a new-follower banner above it. A broadcast
 * whose action equals TAG, this class's full name, makes the banner visible with the sender's
 * userName extra. Tapping the banner opens SocialityChatNewFriendsActivity for a result and hides
 * the banner. The receiver is registered on the host activity from initValues and unregistered in
 * onDestroy.
 */
package com.pet.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pet.activity.BaseActivity;
import com.pet.activity.R;
import com.pet.activity.SocialityChatNewFriendsActivity;
import com.pet.util.Utils;

import io.rong.imkit.fragment.ConversationListFragment;

public class SocialityChatChattingWithNewFriendFragment extends BaseFragment{
	/**
	 * Request code passed with SocialityChatNewFriendsActivity when the banner is tapped.
	 */
	public final static int REQUEST_CODE_OPNE_ACTIVITY = 5;
	public final static String TAG = SocialityChatChattingWithNewFriendFragment.class.getName();

    private BaseActivity activity;
    
    private LinearLayout open_new_friend_activity;
    private TextView new_friend_name;
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cast to BaseActivity, which also receives the broadcast registration.
		this.activity = (BaseActivity) activity;
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sociality_chat_chatting_with_new_friend, container, false);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        ConversationListFragment listFragment = new ConversationListFragment();

        // The conversation list replaces one added by an earlier onCreateView, so only one is kept.
        transaction.replace(R.id.conversation_fragment_layout, listFragment );
        transaction.commit();
        
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

	@Override
	protected void initViews(View view) {
		open_new_friend_activity = (LinearLayout) view.findViewById(R.id.open_new_friend_activity);
		new_friend_name = (TextView) view.findViewById(R.id.new_friend_name);
	}

	@Override
	protected void initValues() {
		// Senders must use this class's full name as the intent action for the banner to react.
		activity.registerReceiver(receiver, new IntentFilter(TAG)); 
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() { 
        @Override 
        public void onReceive(Context context, Intent intent) { 
           // Only touches the banner once initViews has bound it.
           if (open_new_friend_activity!=null) {
        	   open_new_friend_activity.setVisibility(View.VISIBLE);
        	   // The name comes from the "userName" extra; if that extra is absent, getStringExtra
        	   // returns null and the text begins with "null".
        	   new_friend_name.setText(intent.getStringExtra("userName")+"关注了您，点击查看");
			  }
        	  
        } 
    }; 

	@Override
	protected void initListeners() {
		open_new_friend_activity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Utils.isFastDoubleClick filters out rapid repeat taps so the activity is not
				// opened twice.
				if (!Utils.isFastDoubleClick()) {
					startActivityForResult(new Intent(getActivity(),SocialityChatNewFriendsActivity.class),REQUEST_CODE_OPNE_ACTIVITY);
					// The banner is hidden once the follower list is opened, until the next
					// broadcast shows it again.
					if (open_new_friend_activity.getVisibility()==View.VISIBLE) {
						open_new_friend_activity.setVisibility(View.GONE);
					}
				}
				
			}
		});
	}
	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in initValues, on the same activity.
		activity.unregisterReceiver(receiver); 
		super.onDestroy();
	}
}

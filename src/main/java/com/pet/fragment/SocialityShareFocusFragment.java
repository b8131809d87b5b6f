/*
 * Shows the signed-in user's "friends" shares in a pull-to-refresh list. The list is first filled
 * from the ShareService cache, and it is fetched over the network only when the cache is empty.
 * Background threads call ShareService with the handler, and the handler updates shareList and the
 * adapter by message code. Every branch of the handler ends the refresh spinner. Tapping a row
 * opens the comment screen for a result, and getSuperResult later writes the returned counts back
 * into that row.
 */
package com.pet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.net.vo.ShareAssociateUser;
import com.common.util.CommonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pet.activity.BaseActivity;
import com.pet.activity.R;
import com.pet.activity.SocialityShareCommentActivity;
import com.pet.adapter.ShareAllAdapter;
import com.pet.application.PetApplication;
import com.pet.engine.ShareService;
import com.pet.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SocialityShareFocusFragment extends Fragment {

	private ShareAllAdapter mAdapter;
	private PullToRefreshListView mListView;
	private List<ShareAssociateUser>	shareList;
	/**
	 * Local message codes that this fragment posts to its own handler; the 1100–1700 codes handled
	 * below arrive from ShareService.
	 */
	private static final int CAN_NOT_PULL_UP = 438;
	private static final int USER_NOT_LOGIN = 439;
	private BaseActivity activity;
	protected static final String TYPE = "friends";
	/**
	 * Called with the result of the comment screen started under request code 54321, which
	 * SocialityShareFragment routes here.
	 */
	public void getSuperResult(int requestCode, int resultCode, Intent data) {
        System.out.println("resultCode:" + resultCode + "requestCode:" + requestCode);

        // Missing extras fall back to -1 or false, so a result without "position" gives index -1.
        Integer comment = data.getIntExtra("commentNum",-1);
        Integer fond = data.getIntExtra("fondNum",-1);
        boolean isfavor = data.getBooleanExtra("isfavor", false);
        int position = data.getIntExtra("position", -1);
        boolean isFond = data.getBooleanExtra("isFond", false);
        // The share is changed in place and then put back at the same index, so the row keeps its
        // place and only its counts and flags change.
        ShareAssociateUser share = shareList.get(position);
        share.setComment(comment);
        share.setFond(fond);
        share.setIsfond(isFond);
        share.setIsfavor(isfavor);

        // 新的list增加该share，并刷新
        shareList.remove(position);
        shareList.add(position, share);
        mAdapter.notifyDataSetChanged();
    }

	@Override
	public void onAttach(Activity activity) {

		// The cast requires the host to be a BaseActivity; onCreateView uses this reference to
		// read the cache, which works because onAttach runs first.
		this.activity=(BaseActivity) activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Utils.refreshComplete(mListView);
	}

	/**
	 * The handler is built when the fragment is constructed on the UI thread, so worker threads
	 * can hand results back to it for list and toast updates.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mListView.onRefreshComplete();
			if (1100 == msg.what) {
				// 加载成功
				shareList.clear();
				// Code 1100 replaces the whole list, while 1500 below appends to it.
				shareList.addAll((List<ShareAssociateUser>) msg.obj);
				mAdapter.notifyDataSetChanged();
				int moreshare = msg.obj!=null ? ((List<ShareAssociateUser>) msg.obj).size() : 0;
				mListView.onRefreshComplete();
			} else if (1200 == msg.what) {
		
				// 加载失败
				CommonUtil.showToast(getActivity(), getString(R.string.globar_server_error));
				mListView.onRefreshComplete();
			}else if(1300 == msg.what){
				
				// 没有最新数据
				CommonUtil.showToast(getActivity(), getString(R.string.globar_has_new_data_error));
				mListView.onRefreshComplete();
				
				
			}else if(1400 == msg.what){
				// 没有获取到网络数据
				CommonUtil.showToast(getActivity(), getString(R.string.globar_no_net_data));
				mListView.onRefreshComplete();
			}else if(1500 == msg.what ){
				// 加载更多成功
				shareList.addAll((List<ShareAssociateUser>) msg.obj);
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				
			}else if(1600 == msg.what ){
				CommonUtil.showToast(getActivity(), getString(R.string.globar_has_new_data_error));
				mListView.onRefreshComplete();
			}else if(1700 == msg.what ){
				CommonUtil.showToast(getActivity(), getString(R.string.globar_load_date_complete));
				mListView.onRefreshComplete();
			}else if(CAN_NOT_PULL_UP == msg.what){
				CommonUtil.showToast(getActivity(), getString(R.string.globar_load_date_complete));
				mListView.onRefreshComplete();
			}else if(USER_NOT_LOGIN == msg.what){
				CommonUtil.showToast(getActivity(), getString(R.string.globar_login_toast));
				mListView.onRefreshComplete();
			}else{
				mListView.onRefreshComplete();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_sociality_share_focus, container, false);

		mListView = (PullToRefreshListView) view.findViewById(R.id.share_focus_list_view);

		// 从缓存中读取分享列表
		shareList = ShareService.getSharesFromCache(activity, TYPE);
		// With no cached shares, an empty list is created so the adapter has a live list to watch
		// until code 1100 fills it.
		if (shareList == null || shareList.size() == 0) {
			shareList = new ArrayList<ShareAssociateUser>();
			new Thread(new Runnable() {

				@Override
				public void run() {
					
					try {
						ShareService.getLastFriendsShares(handler,getActivity(),PetApplication.getInstance().getUser_2().getUserid());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		// The adapter is given shareList itself, so later clear and addAll calls show up after
		// notifyDataSetChanged.
		mAdapter = new ShareAllAdapter(view.getContext(), shareList,TYPE);
		mListView.setAdapter(mAdapter);
		// BOTH turns on pull-down (newest shares) and pull-up (older shares) together.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				// 刷新列表
				//没有登陆
				if (PetApplication.getInstance().getUser_2() == null) {
					handler.sendEmptyMessage(USER_NOT_LOGIN);
				}else{
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							ShareService.getLastFriendsShares(handler,getActivity(),PetApplication.getInstance().getUser_2().getUserid());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				// 加载更多列表，查询列表中id最小的分享
				//没有登陆
				if (PetApplication.getInstance().getUser_2() != null) {
				// 在没有获取到1条数据的时候无法上拉加载
				if(shareList.size() < 1 || !ShareService.HAS_MORE_FRIENDS_SHARE){
					handler.sendEmptyMessage(CAN_NOT_PULL_UP);
				}else{
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Pages backwards from the last row's sid: if the last share has sid
							// 120, the request starts at 119.
							ShareService.getMoreFriendsShares(handler,
									shareList.get(shareList.size() - 1).getSid() - 1,getActivity(),PetApplication.getInstance().getUser_2().getUserid());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				}
				}else{
					// 用户没有登陆，
					handler.sendEmptyMessage(USER_NOT_LOGIN);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// 启动分享评论页面
				// 关注好友
				Intent intent = new Intent(getActivity(), SocialityShareCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type","friends");
				// List positions are one higher than shareList indexes here, so row position 3
				// maps to shareList.get(2). The same index is sent as "position" for
				// getSuperResult.
				bundle.putSerializable("share", (Serializable) shareList.get(position-1));
				intent.putExtras(bundle);
				intent.putExtra("position", position-1);
				// Starting from the grandparent fragment makes the result arrive there rather than
				// here. Request code 54321 is the code SocialityShareFragment sends to this
				// fragment.
				getParentFragment().getParentFragment().startActivityForResult(intent, 54321);

			}
		});

		return view;
	}

}

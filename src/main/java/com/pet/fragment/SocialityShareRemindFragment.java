package com.pet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.ShareHttpNet;
import com.common.net.vo.ShareAssociateUser;
import com.common.net.vo.ShareFavorKey;
import com.common.net.vo.ShareParticipateKey;
import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.common.widget.NoScrollGridView;
import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.R;
import com.pet.activity.SocialityShareCommentActivity;
import com.pet.engine.ShareRemindService;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the user's followed and participated shares as two grids, each backed by a list loaded
 * from its own cache file in the app's files directory. The grids' adapters hold the same list
 * objects as the fields, so those lists are changed in place and never reassigned after creation.
 */
public class SocialityShareRemindFragment extends Fragment {
	
	private static final String TAG = SocialityShareRemindFragment.class.getSimpleName();
	
	protected static final int REQUEST_CODE_FAVOR = 1;
	protected static final int REQUEST_CODE_PARTICIPATE = 2;

	public static final String TYPE_FAVOR = "remind_favor";
	public static final String TYPE_PARTICIPATE = "remind_participate";
	
    /**
     * Set after opening a share so the next onResume reloads just that list from its cache file; 0
     * means nothing to reload.
     */
    protected int requestCode = 0;
    
	private ScrollView mRemindScrollView;
	//空白背景
	private LinearLayout mBackgroundLayout;
	
	private NoScrollGridView mMyFavorGridview;
	private List<Map<String, Object>> mMyFavorList;
	private RemindGridViewAdapter mMyFavorAdapter;
	//关注的分享列表背景
	private LinearLayout mMyFavorLayout;
	
	private NoScrollGridView mMyParticipationGridview;
	private List<Map<String, Object>> mMyParticipationList;
	private RemindGridViewAdapter mMyParticipationAdapter;
    //参与的分享列表背景
	private LinearLayout mMyParticipationLayout;
	
    //所有分享列表项的背景图片的高
    private int imageHeight;
    private LayoutInflater inflater;
	private DisplayImageOptions roundOptions;
    
	/**
	 * Kept public and argument-free because the framework re-creates fragments through this
	 * constructor.
	 */
	public SocialityShareRemindFragment(){
		super();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // 获取屏幕的宽信息
	    WindowManager wm = getActivity().getWindowManager();
	    int width = wm.getDefaultDisplay().getWidth();
	    // 设置图片高
	    imageHeight = (int) (width * 0.45);
	    
		this.inflater = inflater;
		//加载圆角图片
		roundOptions = ImageUtil.initDisplayImageOptions(R.drawable.appicon);
	
		View view = inflater.inflate(R.layout.fragment_sociality_share_remind, container, false);
		
		mBackgroundLayout = (LinearLayout)view.findViewById(R.id.sociality_share_remind_background);
		mRemindScrollView = (ScrollView)view.findViewById(R.id.sociality_share_remind_scroll_view);
		
		//我关注的分享列表
		mMyFavorLayout = (LinearLayout)view.findViewById(R.id.sociality_share_remind_my_favor_layout);
		mMyFavorGridview = (NoScrollGridView)view.findViewById(R.id.sociality_share_remind_my_favor_gridview);
		//我参与的分享列表
		mMyParticipationLayout = (LinearLayout)view.findViewById(R.id.sociality_share_remind_my_participation_layout);
		mMyParticipationGridview = (NoScrollGridView)view.findViewById(R.id.sociality_share_remind_my_participation_gridview);
		try {
			// This file name must stay spelled exactly the same everywhere it is read or written,
			// or the grid and the cache fall out of step.
			File rFile = new File(getActivity().getFilesDir() + File.separator + "favor_share_remdind.xml");
			if(rFile.exists()){
				mMyFavorList = ShareRemindService.getSharesFromCache(new FileInputStream(rFile));
			}else{
				mMyFavorList = new ArrayList<Map<String, Object>>();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mMyFavorAdapter = new RemindGridViewAdapter(mMyFavorList, true);
		mMyFavorGridview.setAdapter(mMyFavorAdapter);

		try {
			File rFile = new File(getActivity().getFilesDir() + File.separator + "participate_share_remdind.xml");
			if(rFile.exists()){
				mMyParticipationList = ShareRemindService.getSharesFromCache(new FileInputStream(rFile));
			}else{
				mMyParticipationList = new ArrayList<Map<String, Object>>();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mMyParticipationAdapter = new RemindGridViewAdapter(mMyParticipationList, false);
		mMyParticipationGridview.setAdapter(mMyParticipationAdapter);
		
		//点击进入分享明细列表
		mMyFavorGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Map<String, Object> map = mMyFavorList.get(position);
            	ShareAssociateUser share = (ShareAssociateUser) map.get("share");
            	
            	// The cache must hold an Integer under "noreadnum"; a missing value throws when it
            	// is unboxed.
            	int noReadNum = (int)map.get("noreadnum");
            	if(noReadNum != 0){
            		// Zeroing the count in memory and rebuilding the adapter hides the badge at
            		// once, and the same field is written to the cache file that onResume reloads
            		// from.
            		map.put("noreadnum", 0);
        			mMyFavorAdapter = new RemindGridViewAdapter(mMyFavorList, true);
        			mMyFavorGridview.setAdapter(mMyFavorAdapter);
        			try {
        				File favorXmlFile = new File(getActivity().getFilesDir() + File.separator + "favor_share_remdind.xml");
                		ShareRemindService.modifyShareToLocal(favorXmlFile,share.getShareid(),"noreadnum",null,null,null);
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}
            	
            	Intent intent = new Intent(getActivity(), SocialityShareCommentActivity.class);
            	Bundle extras = new Bundle();
            	extras.putString("type", TYPE_FAVOR);
                extras.putSerializable("share", share);
                intent.putExtras(extras);
                
                startActivity(intent);
                // Set after startActivity so onResume, which runs when the comment screen closes,
                // knows which list to reload.
                requestCode = REQUEST_CODE_FAVOR;
            }
        });
		
		mMyParticipationGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Map<String, Object> map = mMyParticipationList.get(position);
            	ShareAssociateUser share = (ShareAssociateUser) map.get("share");
            	
            	int noReadNum = (int)map.get("noreadnum");
            	if(noReadNum != 0){
            		map.put("noreadnum", 0);
            		mMyParticipationAdapter = new RemindGridViewAdapter(mMyParticipationList, false);
            		mMyParticipationGridview.setAdapter(mMyParticipationAdapter);
        			try {
        				File participateXmlFile = new File(getActivity().getFilesDir() + File.separator + "participate_share_remdind.xml");
        				ShareRemindService.modifyShareToLocal(participateXmlFile,share.getShareid(),"noreadnum",null,null,null);
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}
            	
        		Intent intent = new Intent(getActivity(), SocialityShareCommentActivity.class);
        		// putExtras merges the bundle into the extras already set here, so both "share"
        		// and "type" reach the activity.
        		intent.putExtra("share", share);
        		Bundle extras = new Bundle();
            	extras.putString("type", TYPE_PARTICIPATE);
            	intent.putExtras(extras);
        		startActivity(intent);
                requestCode = REQUEST_CODE_PARTICIPATE;
            }
        });
		
		return view;
	}

	@Override
	public void onResume() {
		LogUtil.d(TAG, "====== onResume() requestCode: " + requestCode + " ======");
		if(requestCode == REQUEST_CODE_FAVOR){
       		// Reloads from the cache because the comment screen may have changed the counts stored
       		// there.
       		List<Map<String, Object>> newFavorList;
			try {
				newFavorList = ShareRemindService.getSharesFromCache(new FileInputStream(new File(getActivity().getFilesDir() + File.separator + "favor_share_remdind.xml")));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			// clear and addAll keep the same list object that the adapter and the click listeners
			// hold, instead of swapping in a new one.
			mMyFavorList.clear();
			mMyFavorList.addAll(newFavorList);
        	mMyFavorAdapter.notifyDataSetChanged();
        	
        	// Reset so later resumes that follow no grid click skip the reload.
        	requestCode = 0;
		}else if(requestCode == REQUEST_CODE_PARTICIPATE){
			List<Map<String, Object>> newParticipateList;
			try {
				newParticipateList = ShareRemindService.getSharesFromCache(new FileInputStream(new File(getActivity().getFilesDir() + File.separator + "participate_share_remdind.xml")));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}

			mMyParticipationList.clear();
			mMyParticipationList.addAll(newParticipateList);
			mMyParticipationAdapter.notifyDataSetChanged();
			
			requestCode = 0;
		}
		
		// The empty background shows only when both lists are empty; otherwise each section is
		// hidden when its own list is empty. The trash handler repeats this logic, so keep the two
		// in step.
		if((mMyFavorList == null || mMyFavorList.size() == 0) && (mMyParticipationList == null || mMyParticipationList.size() == 0)){
			mBackgroundLayout.setVisibility(View.VISIBLE);
			mRemindScrollView.setVisibility(View.GONE);
		}else{
			mBackgroundLayout.setVisibility(View.GONE);
			mRemindScrollView.setVisibility(View.VISIBLE);
			if(mMyFavorList == null || mMyFavorList.size() == 0){
				mMyFavorLayout.setVisibility(View.GONE);
			}else{
				mMyFavorLayout.setVisibility(View.VISIBLE);
			}
			if(mMyParticipationList == null || mMyParticipationList.size() == 0){
				mMyParticipationLayout.setVisibility(View.GONE);
			}else{
				mMyParticipationLayout.setVisibility(View.VISIBLE);
			}
		}
		super.onResume();
	}

    /**
     * 分享列表的适配器
     */
    class RemindGridViewAdapter extends BaseAdapter implements BaseHttpNet.HttpResult {

        private List<Map<String, Object>> remindList;
        private boolean isFavor;
        
        public RemindGridViewAdapter(List<Map<String, Object>> remindList, boolean isFavor) {
            this.isFavor = isFavor;
            this.remindList = remindList;
        }
        
        /**
         * Inside the anonymous click listener, "this" is the listener, so the adapter is passed as
         * the HTTP callback through this method.
         */
        private RemindGridViewAdapter getAdapterInstance(){
        	return this;
        }

        @Override
        public int getCount() {
            return remindList != null ? remindList.size() : 0;
        }

        @Override
        public Map<String, Object> getItem(int position) {
            return remindList != null ? remindList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            
            ImageView shareRemindBackgroundImageview,shareRemindFavorImageview,shareRemindTrashImageview;
            TextView shareRemindShareContentTextview;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_gridview_sociality_share_remind, null);
                // 获取控件对象
                shareRemindBackgroundImageview = (ImageView) convertView.findViewById(R.id.share_remind_background_imageview);
                shareRemindFavorImageview = (ImageView) convertView.findViewById(R.id.share_remind_favor_imageview);
                shareRemindTrashImageview = (ImageView) convertView.findViewById(R.id.share_remind_trash_imageview);
                shareRemindShareContentTextview = (TextView) convertView.findViewById(R.id.share_remind_share_content_textview);

                viewHolder = new ViewHolder(shareRemindBackgroundImageview, shareRemindFavorImageview, shareRemindTrashImageview, shareRemindShareContentTextview);
                convertView.setTag(viewHolder);
            } else {
            	viewHolder = (ViewHolder) convertView.getTag(); 
            	shareRemindBackgroundImageview = viewHolder.shareRemindBackgroundImageview;
            	shareRemindFavorImageview = viewHolder.shareRemindFavorImageview;
            	shareRemindTrashImageview = viewHolder.shareRemindTrashImageview;
            	shareRemindShareContentTextview = viewHolder.shareRemindShareContentTextview;
            }
            
            //获得背景未读数
            int noReadNum = (int) remindList.get(position).get("noreadnum");
            //获得分享信息
            final ShareAssociateUser remindShare = (ShareAssociateUser) remindList.get(position).get("share");
            //分享列表背景中显示未读数
            BadgeView badgeView = new BadgeView(getActivity());
            badgeView.setTargetView(shareRemindBackgroundImageview);
            badgeView.setBadgeCount(noReadNum);
    		if(noReadNum != 0){
    			badgeView.setVisibility(View.VISIBLE);
    		}else{
    			badgeView.setVisibility(View.GONE);
    		}
			//设置背景高
			ViewGroup.LayoutParams params = shareRemindBackgroundImageview.getLayoutParams();
			// Every item background uses the same height derived from the screen width.
			params.height = imageHeight;
            //分享列表背景
            String shareimages = remindShare.getShareimages();
			// The literal text "null" counts as no image, as well as null and empty.
			if(shareimages == null || shareimages.isEmpty() || shareimages.equals("null")){
				ImageLoader.getInstance().displayImage(null, shareRemindBackgroundImageview, roundOptions);
			}else{
				// Only the first of the comma-separated addresses is shown, e.g. "a.jpg,b.jpg"
				// gives "a.jpg".
				ImageLoader.getInstance().displayImage(shareimages.split(",")[0], shareRemindBackgroundImageview, roundOptions);
			}
            
			//分享标题
	        shareRemindShareContentTextview.setText(remindShare.getSharetitle());
			//是否是我关注的标志
	        if(isFavor){
	        	shareRemindFavorImageview.setVisibility(View.VISIBLE);
	        }else{
	        	shareRemindFavorImageview.setVisibility(View.GONE);
	        }
			//删除分享列表项
			shareRemindTrashImageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns early when Utils.isFastDoubleClick reports a quick repeat tap, so
					// one tap cannot also remove the item that moves into this position.
					if(Utils.isFastDoubleClick()){
						return ;
					}
					
	            	if(isFavor){
	            		ShareFavorKey shareFavorKey = new ShareFavorKey();
    	        		shareFavorKey.setShareid(remindShare.getShareid());
    	        		shareFavorKey.setUserid(Utils.getUserId());
    	        		
    	        		// The item is removed from the list right after the request is sent,
    	        		// without waiting for the reply; onSuccess then writes the already
    	        		// shortened list to the cache.
    	        		new ShareHttpNet().dismissFavorShare(getActivity(), getAdapterInstance(), shareFavorKey);
    	        		// position is the value captured when this row was drawn, so the list must
    	        		// not change between drawing and the tap.
    	        		mMyFavorList.remove(position);
    	        		mMyFavorAdapter.notifyDataSetChanged();
	            	}else{
	            		ShareParticipateKey shareParticipateKey = new ShareParticipateKey();
	            		shareParticipateKey.setShareid(remindShare.getShareid());
	            		shareParticipateKey.setUserid(Utils.getUserId());
	            		
	            		new ShareHttpNet().dismissParticipateShare(getActivity(), getAdapterInstance(), shareParticipateKey);
	            		mMyParticipationList.remove(position);
	            		mMyParticipationAdapter.notifyDataSetChanged();
	            	}

	            	if((mMyFavorList == null || mMyFavorList.size() == 0) && (mMyParticipationList == null || mMyParticipationList.size() == 0)){
	        			mBackgroundLayout.setVisibility(View.VISIBLE);
	        			mRemindScrollView.setVisibility(View.GONE);
	        		}else{
	        			mBackgroundLayout.setVisibility(View.GONE);
	        			mRemindScrollView.setVisibility(View.VISIBLE);
	        			if(mMyFavorList == null || mMyFavorList.size() == 0){
	        				mMyFavorLayout.setVisibility(View.GONE);
	        			}else{
	        				mMyFavorLayout.setVisibility(View.VISIBLE);
	        			}
	        			if(mMyParticipationList == null || mMyParticipationList.size() == 0){
	        				mMyParticipationLayout.setVisibility(View.GONE);
	        			}else{
	        				mMyParticipationLayout.setVisibility(View.VISIBLE);
	        			}
	        		}
	        		
        			// The same confirmation toast is shown for both kinds of share.
        			CommonUtil.showToast(getActivity(), getString(R.string.sociality_chat_has_quxgz));
				}
			});
            return convertView;
        }
        
        class ViewHolder{
        	//背景
            ImageView shareRemindBackgroundImageview;
            //收藏图
            ImageView shareRemindFavorImageview;
            //删除图
            ImageView shareRemindTrashImageview;
            //分享标题
            TextView shareRemindShareContentTextview;
            
            public ViewHolder(ImageView shareRemindBackgroundImageview,
            		ImageView shareRemindFavorImageview,
            		ImageView shareRemindTrashImageview,
            		TextView shareRemindShareContentTextview){
            	this.shareRemindBackgroundImageview = shareRemindBackgroundImageview;
            	this.shareRemindFavorImageview = shareRemindFavorImageview;
            	this.shareRemindShareContentTextview = shareRemindShareContentTextview;
            	this.shareRemindTrashImageview = shareRemindTrashImageview;
            }
        }

		@Override
		public void onSuccess(String method, String result) {
			// The method name tells which dismiss call finished and so which cache file to
			// overwrite; other method names are ignored.
			if("dismissfavor".equals(method)){
	        	File favorXmlFile = new File(getActivity().getFilesDir() + File.separator + "favor_share_remdind.xml");
	        	try {
					// remindList is the same object as the field list, so the removal made in the
					// click handler is what gets saved.
					ShareRemindService.cacheShares(remindList ,new FileOutputStream(favorXmlFile));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if("dismissparticipate".equals(method)){
	        	File participateXmlFile = new File(getActivity().getFilesDir() + File.separator + "participate_share_remdind.xml");
	        	try {
					ShareRemindService.cacheShares(remindList ,new FileOutputStream(participateXmlFile));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFail(String method, String result) {
            // Only reports the error; the item already removed from the list is not put back.
            CommonUtil.errorHandler(getActivity(), method, result);
		}
    }
}

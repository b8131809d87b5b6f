/*
 * Shows one ViewPager page per pet, with a row of dot indicators and an add button in its own
 * title bar. Pet data lives in the static MainHomeFragment.petList shared with other screens: on
 * creation, pages are built from that list if it has entries, otherwise the list is requested from
 * the server for the current user. onSuccess caches the raw response, replaces petList, rebuilds
 * pages and dots while still attached, and broadcasts an intent whose action is
 * MainHomeFragment.TAG. A child page's updatePet callback and a successful add-pet result both
 * trigger a new request.
 */
package com.pet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.adapter.CustomFragmentAdapter;
import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.PageInfo;
import com.common.net.vo.Pet;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.ShareUtil;
import com.pet.activity.MainActivity;
import com.pet.activity.PetAddActivity;
import com.pet.activity.R;
import com.pet.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

/**
 * 宠物Fragment
 */
public class MainPetFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
		BaseHttpNet.HttpResult, PetChildFragment.UpdatePetCallback {
	
	private static final String TAG = MainPetFragment.class.getSimpleName();
	/** ViewPager设置 */
	private ViewPager pager;
	/** FragmentPager适配器 */
	private CustomFragmentAdapter adapter;
	/** FragmentPager的item */
	private ArrayList<CustomFragmentAdapter.FragmentItem> fragmentItems = new ArrayList<CustomFragmentAdapter.FragmentItem>();
	
    /** 标题栏布局 */
    private RelativeLayout layout_title;
    /** 指示点容器 */
    private LinearLayout mLinearLayout;
    /** 滑动图片所需控件 */
    private ImageView[] imageViews;
    /** 设置上的小点的位置 */
    private int position;
    /** 页码 */
    private int pageNum = 0;
    /** 每页条数 */
    private int pageSize = 20;
    
    /** 添加 */
    private TextView title_right_textview;

    /** 本地共享参数 */
    private ShareUtil shareUtil;
    /** Activity */
    private MainActivity activity;

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // The host must be a MainActivity, since hideTitle and sendBroadcast are called through
        // this field.
        activity = (MainActivity) a;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_pet, container, false);
        initTitles();
        initViews(view);
        initValues();
        initListeners();
        return view;
    }
    
    /** 更新网络数据 */
    private void updateNetData() {
    	// A null user id shows a login toast instead of sending a request; otherwise the response
    	// comes back through onSuccess or onFail.
    	String userId = Utils.getUserId();
        if (userId != null) {
        	LogUtil.d(TAG, " <------------- Network request for update pet list.");
            new PetHttpNet().list(activity, this, userId, pageNum, pageSize);
        } else {
        	CommonUtil.showToast(getActivity(), getResources().getString(R.string.globar_login_toast));
        }
    }
    
    @Override  
    public void onHiddenChanged(boolean hidden) {  
    	super.onHiddenChanged(hidden);
    }

	@Override
	protected void initTitles() {
		// The host's shared title is hidden because this layout carries its own title bar.
		activity.hideTitle();
	}

	@Override
	protected void initViews(View view) {
		pager = (ViewPager) view.findViewById(R.id.pager);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.pager_view_linearlayout);
		layout_title = (RelativeLayout) view.findViewById(R.id.layout_title);
		title_right_textview = (TextView) view.findViewById(R.id.title_right_textview);

		// The adapter is bound to the shared fragmentItems list before any pet data exists, so the
		// pager starts empty.
		adapter = new CustomFragmentAdapter(getFragmentManager(), fragmentItems);
		pager.setAdapter(adapter);
	}

	@Override
	protected void initValues() {
		shareUtil = new ShareUtil(activity);

		// A null or empty shared list triggers a request; otherwise pages are built from the list
		// already held.
		if(MainHomeFragment.petList == null || MainHomeFragment.petList.isEmpty()) {
			updateNetData();
		} else {
			updateFragment();
		}
	}

	@Override
	protected void initListeners() {
		pager.setOnPageChangeListener(this);
		title_right_textview.setOnClickListener(this);
	}
	
	private void updateTitleBackground() {
		// The title bar is transparent when there are pets to page through and red when there are
		// none.
		if(MainHomeFragment.petList.size() > 0) {
			layout_title.setBackgroundColor(activity.getResources().getColor(com.common.R.color.transparent));
		} else {
			layout_title.setBackgroundColor(activity.getResources().getColor(R.color.background_red));
		}
	}
	
	/** 更新Fragment */
	private void updateFragment() {
		updateTitleBackground();
		// Pages are rebuilt from scratch on each update, one new PetChildFragment per pet with the
		// pet under the key "pet".
		fragmentItems.clear();
		for(int i = 0; i < MainHomeFragment.petList.size(); i++) {
			PetChildFragment fragment = new PetChildFragment();
			CustomFragmentAdapter.FragmentItem fragmentItem = new CustomFragmentAdapter.FragmentItem();
			fragmentItem.title = "item" + i;
			fragmentItem.fragment = fragment;
			Bundle bundle = new Bundle();
			bundle.putSerializable("pet", MainHomeFragment.petList.get(i));
			LogUtil.d(TAG, " --------> petName: " + MainHomeFragment.petList.get(i).getName());
			fragment.setArguments(bundle);
			// Lets each page ask this fragment to reload the list after it changes a pet.
			fragment.setUpdatePetCallback(this);
			fragmentItems.add(fragmentItem);
		}
		adapter.updateData(fragmentItems);
		// Dots are rebuilt to match the new pet count.
		addIndicator(MainHomeFragment.petList.size());
	}

	@Override
	public void onSuccess(String method, String result) {
		// The raw JSON is stored under "cache_pet" before parsing, so the cache holds the response
		// even if parsing yields nothing.
		shareUtil.setShare("cache_pet", result);
		// A null result or a null inner list leaves petList empty after the clear below.
		PageInfo<Pet> tempList = JsonUtil.fromJson(result, new TypeReference<PageInfo<Pet>>(){});

		MainHomeFragment.petList.clear();
		if(tempList != null && tempList.getList() != null) {
			MainHomeFragment.petList.addAll(tempList.getList());
		}

		// Views are only rebuilt while attached, but petList is still replaced and the broadcast
		// is still sent.
		if (getActivity() != null) {
			updateFragment();
		}

		LogUtil.d(TAG, " <------ 发送宠物列表更新广播");
		Intent intent = new Intent(MainHomeFragment.TAG);
		activity.sendBroadcast(intent);
	}

	@Override
	public void onFail(String method, String result) {
		CommonUtil.errorHandler(getActivity(), method, result);
	}

	@Override
	public void updatePet() {
		updateNetData();
	}
	
    private void addIndicator(int listSize) {
        // One dot per pet; the first starts selected, the rest unselected, each 20 by 20 pixels.
        imageViews = new ImageView[listSize];
        // 清除所有View
        if (mLinearLayout.getChildCount() != 0) {
            mLinearLayout.removeAllViews();
        }
        for (int i = 0; i < listSize; i++) {
            ImageView imageView = new ImageView(getActivity());
            // 设置imageView的宽高
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.pet_circle_pressed);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.pet_circle_press);
            }
            // 加入到布局文件中
            mLinearLayout.addView(imageViews[i]);
        }
        // The dot row is hidden for exactly one pet and shown otherwise, including zero, where it
        // is empty.
        if (listSize == 1) {
            mLinearLayout.setVisibility(View.GONE);
        } else {
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Page changes before the first addIndicator call are ignored.
        if (imageViews == null) return;
        if (imageViews.length != 0) {
            // With zero dots position keeps its old value and the loop below does not run.
            position = index % imageViews.length;
        }
        for (int i = 0; i < imageViews.length; i++) {
            // Every pass sets the selected dot again and resets every other dot, leaving only the
            // dot at position highlighted.
            imageViews[position].setBackgroundResource(R.drawable.pet_circle_pressed);
            if (position != i) {
                imageViews[i].setBackgroundResource(R.drawable.pet_circle_press);
            }
        }
    }

	@Override
	public void onClick(View view) {
		// Taps that come too fast after the previous one are dropped.
		if (!Utils.isFastDoubleClick()) {
			switch (view.getId()) {
                case R.id.title_right_textview: // 添加
                	// Adding is refused once the shared list holds 20 or more pets.
                	if(MainHomeFragment.petList.size() >= 20) {
        				CommonUtil.showToast(activity, getString(R.string.pet_mine_max_toast));
        				return;
        			} else {
        				Intent intent = new Intent(activity, PetAddActivity.class);
    					// Request code 122 is the one onActivityResult checks to reload the list
    					// after a pet is added.
    					startActivityForResult(intent, 122);
        			}
                    break;
				default:
					break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i(TAG, "----------" + requestCode + "-------" + resultCode);
		// Only RESULT_OK is handled, and the superclass call is reached only in that case.
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 122: // 添加宠物
					LogUtil.d(TAG, "----------> Add pet callback.");
					updateNetData();
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }
    
    @Override
	public void onPause() {
    	MobclickAgent.onPageEnd(TAG);
		super.onPause();
	}

}

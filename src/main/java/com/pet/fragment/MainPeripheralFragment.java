/*
 * Builds a screen with a looping image banner above a grid of category icons, where each icon and
 * each banner image opens another activity. onCreateView runs initTitles, initViews, initValues
 * and initListeners in that order, so views exist before adapters are set and adapters exist
 * before listeners attach. The banner starts with one local placeholder image, and each onResume
 * replaces imgList with three remote image addresses, rebuilds the dot indicators and refreshes
 * the gallery adapter. imgList is shared by the adapter, the indicator builder and the selection
 * handler, and each of them wraps the gallery's unbounded positions with a modulo over its size.
 */
package com.pet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.util.LogUtil;
import com.common.widget.ADGallery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.BaseActivity;
import com.pet.activity.CommonWebViewActivity;
import com.pet.activity.HomeAdoptActivity;
import com.pet.activity.HomeHospitalActivity;
import com.pet.activity.HomeMarriageActivity;
import com.pet.activity.HomeNoticeActivity;
import com.pet.activity.HomeSchoolActivity;
import com.pet.activity.HomeWalkDogActivity;
import com.pet.activity.R;
import com.pet.util.ImageUtil;
import com.pet.vo.MenuItemVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 周边
 */
public class MainPeripheralFragment extends BaseFragment implements CustomAdapter.LayoutView,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * Used both as the log tag and as the page name passed to the analytics page start and end
	 * calls.
	 */
	public static final String TAG = MainPeripheralFragment.class.getSimpleName();
	/** Activity */
	private BaseActivity activity;
	/** 搜索分类Gridview */
	private GridView search_type_gridview;
	/** 搜索分类适配器 */
	private CustomAdapter<MenuItemVo> adapter;
	/** 搜索分类数据源 */
	private ArrayList<MenuItemVo> menuItemVos = new ArrayList<MenuItemVo>();
	/** 搜索分类名称 */
	private String[] menuNames;
	/** 图片焦点指示容器 */
	private LinearLayout ll_focus_indicator_container = null;
	/** 图片轮播组件 */
	private ADGallery gallery = null;
    /** 图片展示滚动适配器 */
    private ImageAdapter imageAdapter;
    /** 图片数据源 */
    private ArrayList<String> imgList = null;
    /** 图片显示选项 */
    DisplayImageOptions options;
    /** 前一次选中图片在Gallery中的位置 */
    private int curSelImgIndex = 0;

	@Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // The host must be a BaseActivity or this cast throws; the reference is kept for titles,
        // resources and building child views.
        activity = (BaseActivity) a;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_peripheral, container, false);
		initTitles();
		initViews(view);
		initValues();
		initListeners();
		return view;
	}

	@Override
	protected void initTitles() {
		activity.setCustomTitleName(getResources().getString(R.string.peripheral));
	}

	@Override
	protected void initViews(View view) {
        // Options are built here, before initValues installs the adapter whose getView passes them
        // to ImageLoader.
        options = ImageUtil.initDisplayImageOptions(R.drawable.default_icon_broadcast);
		/** 搜索分类Gridview */
	    search_type_gridview = (GridView) view.findViewById(R.id.search_type_gridview);
	    ll_focus_indicator_container = (LinearLayout) view.findViewById(R.id.ll_focus_indicator_container);
	    gallery = (ADGallery) view.findViewById(R.id.banner_gallery);
	    gallery.setFocusable(true);
	}

	@SuppressLint("Recycle")
	@Override
	protected void initValues() {
	    // The list must exist before initImage and InitFocusIndicatorContainer run just below,
	    // since both read it.
	    imgList = new ArrayList<String>();

        initImage();
        // 初始化图片焦点监听
        InitFocusIndicatorContainer();

	    // 初始化gallery相关数据
        imageAdapter = new ImageAdapter(activity);
        gallery.setAdapter(imageAdapter);

        // 搜索分类
		menuNames = getResources().getStringArray(R.array.fragment_main_search_type_name);
		// Icons are read by the same index as names, so the icon array needs at least as many
		// entries as the name array.
		TypedArray menuIcons = getResources().obtainTypedArray(R.array.fragment_main_search_type_icon);
		MenuItemVo itemVo = null;
		// One MenuItemVo per name, in array order; that order fixes which grid position
		// onItemClick maps to which screen.
		for(int i = 0; i < menuNames.length; i++) {
			itemVo = new MenuItemVo();
			itemVo.name = menuNames[i];
			itemVo.icon = menuIcons.getDrawable(i);
			menuItemVos.add(itemVo);
		}
		adapter = new CustomAdapter<MenuItemVo>(menuItemVos);
		search_type_gridview.setAdapter(adapter);
	}
	
	private void initImage() {
        imgList.add("drawable://" + R.drawable.default_icon_broadcast);
	}

	@Override
	protected void initListeners() {
	    search_type_gridview.setOnItemClickListener(this);
	    gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(this);
		// Grid cells are produced by calling back into setView rather than by the adapter itself.
		adapter.setLayoutView(this);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {	
		// Forces the gallery to redraw with whatever imgList holds once the host activity is
		// ready.
		imageAdapter.notifyDataSetChanged();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		// A fresh TextView is built for every call and convertView is ignored; the icon sits above
		// the centred name.
		TextView textView = new TextView(getActivity());
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(10, 10, 10, 10);
		textView.setText(menuItemVos.get(position).name);
		textView.setCompoundDrawablesWithIntrinsicBounds(null, menuItemVos.get(position).icon, null, null);
		return textView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    LogUtil.d(TAG, "position: " + position);
	    // The same listener serves the grid and the gallery, so the parent view's id decides which
	    // branch handles the tap.
	    int adapterId = parent.getId();
		switch (adapterId) {
			case R.id.search_type_gridview: // 基本数据菜单
				// Positions 0 to 5 open the six category screens in the order of the name array;
				// any other position does nothing.
				switch (position) {
					case 0:
						startToHospital();
						break;
					case 1:
						startToSchool();
						break;
					case 2:
						startToMarried();
						break;
					case 3:
						startToHomeNotice();
						break;
					case 4:
						startToWalkDog();
						break;
					case 5:
						startToAdopt();
						break;
				}
				break;
			case R.id.banner_gallery: // 首页顶部轮播图片
			    // Gallery positions run up to Integer.MAX_VALUE, so they are wrapped into three
			    // banner targets, for example position 7 gives 7 % 3 = 1 and opens the second
			    // page.
			    switch (position%3) {
                    case 0: // 跳转到详情页
                        Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                        intent.putExtra("url", "http://www.pet-portal.example/product1.html");
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(getActivity(), CommonWebViewActivity.class);
                        intent1.putExtra("url", "http://www.pet-portal.example/wiki.html?mark=#wiki_1_detail&id=98");
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getActivity(), CommonWebViewActivity.class);
                        intent2.putExtra("url", "http://www.pet-portal.example/wiki.html?mark=#wiki_3_detail&id=99");
                        startActivity(intent2);
                        break;
                }
				break;
			default:
				break;
		}
	}

	// 设置banner网络图片地址
    private void getImageFromNet() {
        // The list is emptied and refilled with three addresses, then the dots are rebuilt to
        // match the new size before the adapter is told to refresh.
        imgList.clear();
        imgList.add("http://www.pet-portal.example/css/img/product/ad/1920_01-1.png");
        imgList.add("http://www.pet-portal.example/resource/home/banner/image/20150818/20150727155743487.png");
        imgList.add("http://www.pet-portal.example/resource/home/banner/image/20150818/20150715135314797.png");

        // 初始化图片焦点监听
        InitFocusIndicatorContainer();

        imageAdapter.notifyDataSetChanged();
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int selIndex, long id) {
	    // Wraps the gallery position to an image index, which equals the id given to the matching
	    // dot; for example 4 with three images becomes 1.
	    selIndex %= imgList.size();

        // The previously selected dot is reset to the unselected drawable; curSelImgIndex starts
        // at 0, so the first selection clears dot 0.
        ImageView preSelImg = (ImageView) ll_focus_indicator_container.findViewById(curSelImgIndex);
        preSelImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.pet_circle_press));

        ImageView curSelImg = (ImageView) ll_focus_indicator_container.findViewById(selIndex);
        curSelImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.pet_circle_pressed));

        // Remembered so the next selection can find and reset this dot.
        curSelImgIndex = selIndex;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * 初始化图片焦点监听
	 */
    private void InitFocusIndicatorContainer() {
        // Old dots are removed first so the dot count always equals imgList's size after each
        // rebuild.
        ll_focus_indicator_container.removeAllViews();
        // imgList为该Gallery的图片数据List集合
        for (int i = 0; i < imgList.size(); i++) {
            ImageView localImageView = new ImageView(activity);
            // The id is the list index, which is what onItemSelected passes to findViewById to
            // locate a dot.
            localImageView.setId(i);
            ImageView.ScaleType localScaleType = ImageView.ScaleType.FIT_XY;
            localImageView.setScaleType(localScaleType);
            // Each dot is 24 by 24 pixels, drawn with 5 pixels of padding.
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(24, 24);
            localImageView.setLayoutParams(localLayoutParams);
            localImageView.setPadding(5, 5, 5, 5);
            localImageView.setImageResource(R.drawable.pet_circle_press);
            ll_focus_indicator_container.addView(localImageView);
        }
    }
    
	/**
	 * Holds the banner ImageView on the recycled view's tag so getView can reuse it without
	 * rebuilding.
	 */
	private static class ViewHolder {
        ImageView imageView;
    }
	
	/**
	 * Inner, not static, because it reads the fragment's imgList and options on every getView
	 * call.
	 */
	public class ImageAdapter extends BaseAdapter {
        private Context _context;

        public ImageAdapter(Context context) {
            _context = context;
        }

        @Override
        public int getCount() {
            // Reports a huge count so the gallery can keep scrolling in one direction and appear
            // to loop; an empty list reports 0 so nothing is drawn.
            return imgList.size() != 0 ? Integer.MAX_VALUE : 0;  // 为了可以循环滑动
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means no recycled view is available, so a full-size ImageView is
            // built and tagged with its holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                ImageView imageView = new ImageView(_context);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                convertView = imageView;
                viewHolder.imageView = (ImageView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The position is wrapped onto the list, for example position 5 with three images
            // loads index 2.
            ImageLoader.getInstance().displayImage(imgList.get(position % imgList.size()), viewHolder.imageView, options);

            return convertView;
        }
    }


	@Override  
    public void onHiddenChanged(boolean hidden) {  
        // Hiding calls the gallery's destroy and showing calls its onResume, tying the banner to
        // the fragment's visibility.
        if (hidden) {
            gallery.destroy();
        } else {
            gallery.onResume();
        }

        super.onHiddenChanged(hidden);
    } 

    /** 去看宠物医院 */
	private void startToHospital() {
		// Each category helper starts its screen with a plain intent carrying no extras.
		startActivity(new Intent(getActivity(), HomeHospitalActivity.class));
	}
	
	/** 去看宠物学校 */
	private void startToSchool() {
		startActivity(new Intent(getActivity(), HomeSchoolActivity.class));
	}
	
	/** 去看家政通知 */
	private void startToHomeNotice() {
		startActivity(new Intent(getActivity(), HomeNoticeActivity.class));
	}
	
	/** 去看宠物遛狗 */
	private void startToWalkDog() {
		startActivity(new Intent(getActivity(), HomeWalkDogActivity.class));
	}
	
	/** 去看宠物领养 */
	private void startToAdopt() {
		startActivity(new Intent(getActivity(), HomeAdoptActivity.class));
	}
	
	/** 去看宠物配种 */
	private void startToMarried() {
		startActivity(new Intent(getActivity(), HomeMarriageActivity.class));
	}

	@Override
    public void onResume(){
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page span covers the visible period.
        MobclickAgent.onPageStart(TAG);
        // The banner addresses are reloaded and the dots rebuilt on every resume.
        getImageFromNet();
	}

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

}

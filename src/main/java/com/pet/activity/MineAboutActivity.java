/*
 * Shows the About screen: a four-row menu for feedback, update check, sharing and help, plus the
 * installed version name. onCreate runs the init steps in the base-class order, then starts an
 * update check at once. The same check runs again when row 1 is tapped. setView draws the rows
 * through the CustomAdapter callback, and onItemClick dispatches taps by position. The order of
 * menuList, the icon switch and the click switch must therefore agree.
 */
package com.pet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.common.adapter.CustomAdapter;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;

public class MineAboutActivity extends BaseActivity implements CustomAdapter.LayoutView,
		AdapterView.OnItemClickListener ,View.OnClickListener{

	/**
	 * 我的-项目布局
	 */
	private ListView about_menu_listview;
	
	/**
	 * 关于页面的版本号
	 */
	private TextView app_version_textview;
	
	/**
	 * 适配器
	 */
	private CustomAdapter<String> adapter;
	
	/**
	 * 项目集合
	 */
	private ArrayList<String> menuList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_about);
		initTitles();
		initViews();
		initValues();
		// Must come after initValues, which creates the adapter that this step registers the row
		// callback on; with the order swapped, adapter would still be null here.
		initListeners();
		//检查更新
		checkUpdate(this);
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.mine_about));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		about_menu_listview = (ListView) findViewById(R.id.about_menu_listview);
		app_version_textview = (TextView) findViewById(R.id.about_app_version_textview);
	}

	@Override
	protected void initValues() {

		// Row order here fixes the positions that setView's icon switch and onItemClick use: 0
		// feedback, 1 update check, 2 share, 3 help. Adding or reordering rows means changing both
		// switches.
		menuList.add(getResources().getString(R.string.about_yijfk));
		menuList.add(getResources().getString(R.string.about_jiancgx));
		menuList.add(getResources().getString(R.string.about_fenx));
		menuList.add(getResources().getString(R.string.about_bangz));

		adapter = new CustomAdapter<String>(menuList);
		
		about_menu_listview.setAdapter(adapter);
		
		// getVersion reads versionName from the package manager, so a versionName of 1.2 shows as
		// "版本号: V 1.2".
		app_version_textview.setText("版本号: V "+getVersion());
		
	}

	@Override
	protected void initListeners() {
		adapter.setLayoutView(this);
		about_menu_listview.setOnItemClickListener(this);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(this).inflate(R.layout.item_home_mine_menu, null);
		ImageView mImageView = (ImageView) view.findViewById(R.id.mine_menu_imageview);
		TextView mTextView = (TextView) view.findViewById(R.id.mine_menu_textview);
		mTextView.setText((CharSequence) adapter.getAdapterData().get(position));
		
		// Default icon, so any position outside 0 to 3 still gets an image; the switch below
		// overwrites it for the four known rows.
		mImageView.setImageResource(R.drawable.pet_feedback);
		switch (position) {
		case 0:
			mImageView.setImageResource(R.drawable.pet_feedback);
			break;
		case 1:
			mImageView.setImageResource(R.drawable.pet_check_update);
			break;
		case 2:
			mImageView.setImageResource(R.drawable.mine_about_share);
			break;
		case 3:
			mImageView.setImageResource(R.drawable.mine_about_helper);
			break;
		
		}
		return view;
	}

	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	private String getVersion() 
    {
         PackageManager manager = this.getPackageManager();
         PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 128);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
         return info.versionName;
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch(position)
		{
		case 0:
			startActivity(new Intent(MineAboutActivity.this,MineAboutFeedBackActivity.class));
			break;
		case 1:
			//检查更新
			checkUpdate(MineAboutActivity.this);
			break;
		case 2:
			//分享
			OnekeyShare oks = new OnekeyShare();
			// The share text is the string resource with a download address appended directly,
			// with no separator added between them.
			oks.setText(getResources().getString(R.string.fenx)+"http://a.app.qq.com/o/simple.jsp?pkgname=com.pet.activity");
			oks.show(this);
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
					 
					@Override
					public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
							if (platform.getName().equals(SinaWeibo.NAME)) {
							} else if (platform.getName().equals(QQ.NAME)){
							}else if (platform.getName().equals(Wechat.NAME)) {
							}
							// Each branch is empty, so every platform shares the same parameters
							// unchanged.
							platform.share(paramsToShare);
							
						}
					});
			break;
		case 3:
			//帮助页面
			startActivity(new Intent(MineAboutActivity.this,GuideViewPagerActivity.class));
			break;
		}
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
	
/**
 * 	更新操作
 */
	private void checkUpdate(final Context mContext) {
	
	// The popup, wifi and listener settings are static calls on the update agent, so each call of
	// checkUpdate replaces the listener set by the previous one.
	UmengUpdateAgent.forceUpdate(mContext);
	UmengUpdateAgent.setUpdateAutoPopup(true);
	UmengUpdateAgent.setUpdateOnlyWifi(false);
	UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
		@Override
		public void onUpdateReturned(int updateStatus,
				UpdateResponse updateInfo) {
			// Status values other than 0 to 3 fall through with no dialog and no toast.
			switch (updateStatus) {
			case 0: // has update
				UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
				break;
			case 1: // has no update
				// mContext is this activity at both call sites, so the toasts and the update
				// dialog attach to the About screen.
				Toast.makeText(mContext, getResources().getString(R.string.jiancgx_zuix), Toast.LENGTH_SHORT)
						.show();
				break;
			case 2: // none wifi
				Toast.makeText(mContext, getResources().getString(R.string.jiancgx_wifi), Toast.LENGTH_SHORT)
						.show();
				break;
			case 3: // time out
				Toast.makeText(mContext, getResources().getString(R.string.jiancgx_net_error), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}

	});
	UmengUpdateAgent.update(MineAboutActivity.this);
	}
}

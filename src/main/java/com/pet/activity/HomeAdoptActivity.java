/*
 * Shows a paged, pull-to-refresh list of pet adoption posts loaded from the server, and opens the
 * detail and publish screens from it. Pages are requested through AdoptHttpNet with the activity
 * as callback. onSuccess appends each page to adoptList, advances pageNum and caches the raw
 * response in ShareUtil under the class name; onFail falls back to that cached response. Pull-down
 * resets pageNum and the list before requesting again, and pull-up asks for the next page until
 * pageNum passes total. Detail screens are started with the row's data index as request code, so
 * the counts they return can be written back into the same entry.
 */
package com.pet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.AdoptHttpNet;
import com.common.net.BaseHttpNet;
import com.common.net.vo.PageInfo;
import com.common.net.vo.UAdopt;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.ShareUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.address.DBhelper;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

/**
 * 宠物领养
 */
public class HomeAdoptActivity extends BaseActivity implements CustomAdapter.LayoutView, AdapterView.OnItemClickListener, View.OnClickListener, BaseHttpNet.HttpResult, PullToRefreshBase.OnRefreshListener2<ListView> {

    public static final String TAG = HomeAdoptActivity.class.getSimpleName();

    private PullToRefreshListView adopt_pulltorefreshlistview;
    private CustomAdapter<UAdopt> adapter;
    /**
     * Message view inside the empty-state layout; its text tells apart an empty result from a
     * failure with no cached data.
     */
    private TextView common_when_no_data_textview;
    private DisplayImageOptions options;
    /**
     * Empty-state layout, inflated once in initValues and attached as the list's empty view only
     * when adoptList ends up empty.
     */
    private View view;
    /**
     * City database helper; setView uses it to turn a post's city code into a name.
     */
    private DBhelper helper;
    /**
     * Total reported by the last parsed page; onPullUpToRefresh stops requesting once pageNum
     * exceeds it.
     */
    private int total = 0;
    /**
     * Next page to request: reset to 0 on pull-down or after publishing, and set to the returned
     * page number plus one after each parsed response.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Backing list shared with the adapter; pages are appended to it, and it is cleared before a
     * full reload.
     */
    private ArrayList<UAdopt> adoptList = new ArrayList<>();
    private ShareUtil shareUtil;//缓存数据的类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_adopt);
        initTitles();
        // initValues must follow initViews, because it sets the adapter on the list view found
        // there, and initListeners must follow initValues, because it registers the row builder on
        // the adapter created there.
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initTitles() {
        setCustomTitleName(getResources().getString(R.string.home_adopt));
        setCustomTitleLeftButton(R.drawable.global_back, this);
        setCustomTitleRightButton(R.drawable.icon_home_post_message, this);
    }

    @Override
    protected void initViews() {
        adopt_pulltorefreshlistview = (PullToRefreshListView) findViewById(R.id.adopt_pulltorefreshlistview);
    }

    @Override
    protected void initValues() {
        helper = DBhelper.getInstance(this);
        options = ImageUtil.initDisplayImageOptions(R.drawable.appicon);
        view = LayoutInflater.from(this).inflate(R.layout.layout_set_empty_view, null);
        common_when_no_data_textview = (TextView) view.findViewById(R.id.common_when_no_data_textview);
        adapter = new CustomAdapter<>(adoptList);
        adopt_pulltorefreshlistview.setAdapter(adapter);
        shareUtil = new ShareUtil(this);
        // The first page is requested here, before the refresh listener is attached in
        // initListeners.
        new AdoptHttpNet().list(this, this, Utils.getUserId(), pageNum, pageSize);
        adopt_pulltorefreshlistview.setRefreshing();
    }

    @Override
    protected void initListeners() {
        adopt_pulltorefreshlistview.setOnRefreshListener(this);
        adopt_pulltorefreshlistview.setOnItemClickListener(this);
        adapter.setLayoutView(this);
    }

    @Override
    public <T> View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this).inflate(R.layout.item_listview_activity_home_adopt, parent, false);
            holder.adopt_portrait_imageview = (ImageView) convertView.findViewById(R.id.adopt_portrait_imageview);
            holder.adopt_time_textview = (TextView) convertView.findViewById(R.id.adopt_time_textview);
            holder.adopt_name_textview = (TextView) convertView.findViewById(R.id.adopt_name_textview);
            holder.adopt_comment_textview = (TextView) convertView.findViewById(R.id.adopt_comment_textview);
            holder.adopt_age_textview = (TextView) convertView.findViewById(R.id.adopt_age_textview);
            holder.adopt_attention_textview = (TextView) convertView.findViewById(R.id.adopt_attention_textview);
            holder.adopt_procreate_textview = (TextView) convertView.findViewById(R.id.adopt_procreate_textview);
            holder.adopt_samecity_textview = (TextView) convertView.findViewById(R.id.adopt_samecity_textview);
            holder.adopt_bacterin_textview = (TextView) convertView.findViewById(R.id.adopt_bacterin_textview);
            holder.adopt_remark_textview = (TextView) convertView.findViewById(R.id.adopt_remark_textview);
            holder.adopt_city_textview = (TextView) convertView.findViewById(R.id.adopt_city_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UAdopt tempUAdopt = adapter.getAdapterData().get(position);
        // Portrait holds comma-separated image URLs. Only the first is shown, and the default
        // image is shown when it is null or empty.
        if (null != tempUAdopt.getPortrait() && !tempUAdopt.getPortrait().equals("")) {
            ImageLoader.getInstance().displayImage(tempUAdopt.getPortrait().split(",")[0], holder.adopt_portrait_imageview, options);
        } else {
            // Cancelling any pending load for this recycled image view keeps an earlier row's
            // picture from arriving after the default image is set.
            ImageLoader.getInstance().cancelDisplayTask(holder.adopt_portrait_imageview);
            holder.adopt_portrait_imageview.setImageResource(R.drawable.appicon);
        }
        if (tempUAdopt.getSex()) {
            //在名字右侧显示宠物性别图标
            holder.adopt_name_textview.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_pet_sex_male), null);
        } else {
            holder.adopt_name_textview.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_pet_sex_female), null);
        }
        holder.adopt_name_textview.setText(tempUAdopt.getName());
        // String.valueOf is needed because setText with a bare int treats it as a string resource
        // id.
        holder.adopt_comment_textview.setText(String.valueOf(tempUAdopt.getComment()));
        holder.adopt_attention_textview.setText(String.valueOf(tempUAdopt.getAttention()));
        holder.adopt_age_textview.setText(Utils.formatAge(this, tempUAdopt.getBirth()));
        // Each boolean flag picks one of two string resources.
        holder.adopt_procreate_textview.setText(tempUAdopt.getProcreate() ? R.string.adopt_is_procreate : R.string.adopt_no_procreate);
        holder.adopt_samecity_textview.setText(tempUAdopt.getSamecity() ? R.string.adopt_is_samecity : R.string.adopt_no_samecity);
        holder.adopt_bacterin_textview.setText(tempUAdopt.getBacterin() ? R.string.adopt_is_bacterin : R.string.adopt_no_bacterin);
        String address = helper.getCityNameFromCityCode(tempUAdopt.getCity());
        if (TextUtils.isEmpty(address)) {//查不到城市名时显示未填写
            holder.adopt_city_textview.setText(R.string.globar_no_write);
        } else {
            holder.adopt_city_textview.setText(address);
        }
        holder.adopt_remark_textview.setText(tempUAdopt.getRemark());
        holder.adopt_time_textview.setText(Utils.formatTime(this, tempUAdopt.getTime()));
        return convertView;
    }

    /**
     * Child views of one row, kept in the row's tag so findViewById runs only when the row is
     * first inflated.
     */
    public static class ViewHolder {
        ImageView adopt_portrait_imageview;
        TextView adopt_age_textview;
        TextView adopt_time_textview;
        TextView adopt_name_textview;
        TextView adopt_city_textview;
        TextView adopt_comment_textview;
        TextView adopt_attention_textview;
        TextView adopt_procreate_textview;
        TextView adopt_samecity_textview;
        TextView adopt_bacterin_textview;
        TextView adopt_remark_textview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_textview:
                finish();
                break;
            case R.id.title_right_textview:
                // Publishing needs a logged-in user; without one a toast is shown and no screen
                // opens.
                if (null == Utils.getUser()) {
                    CommonUtil.showToast(this, R.string.globar_login_toast);
                    return;
                }
                // Request code 12345 marks the publish screen; onActivityResult reloads the list
                // from the first page when that screen returns OK.
                startActivityForResult(new Intent(this, HomeAdoptPublishActivity.class), 12345);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, HomeAdoptDetailActivity.class);
        // The pull-to-refresh list counts its header as position 0, so position - 1 indexes
        // adapter data.
        intent.putExtra("uadopt", (Serializable) adapter.getAdapterData().get(position - 1));
        // The data index doubles as request code, so onActivityResult knows which entry the detail
        // screen's counts belong to.
        startActivityForResult(intent, position - 1);
    }

    @Override
    public void onSuccess(String method, String result) {
        // The refresh indicator is closed for every response, whatever the method.
        adopt_pulltorefreshlistview.onRefreshComplete();
        if (method.equals("list")) {
            // The raw response is cached before parsing, so onFail can rebuild the list from it
            // later.
            shareUtil.setShare(getClass().getName(), result);
            PageInfo<UAdopt> tempList = JsonUtil.fromJson(result, new TypeReference<PageInfo<UAdopt>>() {
            });
            if (tempList != null && tempList.getList() != null) {
                total = tempList.getTotal();
                // A response with pageNum 2 sets the next request to page 3.
                pageNum = tempList.getPageNum() + 1;
                // Pages are appended here; pull-down and publish clear adoptList first, so a
                // reload does not duplicate entries.
                adoptList.addAll(tempList.getList());
                adapter.updateData(adoptList);
            }
            // The empty view is attached only when nothing at all is loaded, not when a later page
            // comes back empty.
            if (adoptList.isEmpty()) {
                adopt_pulltorefreshlistview.getRefreshableView().setEmptyView(view);
                common_when_no_data_textview.setText(R.string.globar_when_no_date);
            }
        }
    }

    @Override
    public void onFail(String method, String result) {
        adopt_pulltorefreshlistview.onRefreshComplete();
        CommonUtil.errorHandler(this, method, result);
        // An empty string stands for no cached response.
        String cacheData = shareUtil.getString(getClass().getName(), "");
        //判断缓存中是否还有数据
        if (!cacheData.equals("")) {
            PageInfo<UAdopt> tempList = JsonUtil.fromJson(cacheData, new TypeReference<PageInfo<UAdopt>>() {
            });
            if (adoptList.isEmpty() && tempList != null && tempList.getList() != null) {
                total = tempList.getTotal();
                // The next page follows the cached page, so a later pull-up continues from it.
                pageNum = tempList.getPageNum() + 1;
                // The cached page is shown only when nothing is shown yet.
                adoptList.addAll(tempList.getList());
                adapter.updateData(adoptList);
            }
        } else {//没得网络数据就什么都没有数据加载
            // With no cache to fall back on, the empty view shows the no-network message instead
            // of the empty-result one.
            adopt_pulltorefreshlistview.getRefreshableView().setEmptyView(view);
            common_when_no_data_textview.setText(R.string.globar_no_net_data);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting pageNum and clearing the list first makes the reply replace the rows instead
        // of extending them; notifyDataSetChanged empties the shown rows at once.
        pageNum = 0;
        adoptList.clear();
        adapter.notifyDataSetChanged();
        new AdoptHttpNet().list(this, this, Utils.getUserId(), pageNum, pageSize);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With total 3, pageNum 3 still sends a request, while pageNum 4 shows the all-loaded
        // toast.
        if (pageNum > total) {
            CommonUtil.showToast(this, R.string.net_is_all_load);
            // No request is sent on this path, so the indicator has to be closed here rather than
            // in a callback.
            Utils.refreshComplete(adopt_pulltorefreshlistview);
        } else {
            new AdoptHttpNet().list(this, this, Utils.getUserId(), pageNum, pageSize);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled, and super.onActivityResult is called only on this path.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12345) {
                // The adapter is not told about the cleared list here; the rows are replaced when
                // onSuccess handles the reply.
                pageNum = 0;
                adoptList.clear();
                new AdoptHttpNet().list(this, this, Utils.getUserId(), pageNum, pageSize);
            } else {
                try {
                    // requestCode is the data index set in onItemClick. If the list was reloaded
                    // meanwhile, or no data Intent came back, the exception is caught below and
                    // only logged.
                    UAdopt uAdopt = adoptList.get(requestCode);
                    LogUtil.d(TAG, data.getIntExtra("comment_count", 0) + "");
                    // Missing extras default to 0, so the stored counts become 0.
                    uAdopt.setAttention(data.getIntExtra("attention_count", 0));
                    uAdopt.setComment(data.getIntExtra("comment_count", 0));
                    // Removing and re-adding at the same index keeps the entry's place in the
                    // list.
                    adoptList.remove(requestCode);
                    adoptList.add(requestCode, uAdopt);
                    adapter.updateData(adoptList);
                } catch (Exception e) {
                    LogUtil.e(TAG, "onActivityResult:" + e.getMessage());
                }

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

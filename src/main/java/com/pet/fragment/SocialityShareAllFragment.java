/*
 * Shows the "all" feed of shares in a pull-to-refresh list that can be pulled both ways. It starts
 * from shares cached for type "all" and requests the latest ones on a background thread only when
 * that cache is empty; pull-down and a broadcast with action TAG also request the latest, and
 * pull-up requests shares older than the last one shown. Replies come back as Handler messages: 11
 * replaces the list, 15 appends to it, the other codes show a toast, and every code ends the
 * refresh. getSuperResult copies counts and flags changed on the detail screen back into the
 * tapped share.
 */
package com.pet.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.common.net.vo.ShareAssociateUser;
import com.common.util.CommonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pet.activity.BaseActivity;
import com.pet.activity.R;
import com.pet.activity.SocialityShareCommentActivity;
import com.pet.adapter.ShareAllAdapter;
import com.pet.engine.ShareService;
import com.pet.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SocialityShareAllFragment extends Fragment {
    /**
     * Type key for the share cache, the adapter and the detail screen's "type" extra.
     */
    private static final String TYPE = "all";
    private BaseActivity activity;
    private PullToRefreshListView mListView;
    private List<ShareAssociateUser> shareList;
    private ShareAllAdapter mAdapter;
    public static final String TAG = SocialityShareAllFragment.class.getName();
    /**
     * Handler code used when pull-up has nothing more to load.
     */
    private static final int CAN_NOT_PULL_UP = 438;
    private ProgressBar share_all_progressbar;

    /**
     * Expects the detail screen's result intent; without a "position" extra the index is -1 and
     * shareList.get throws, while missing counts are stored as -1.
     */
    public void getSuperResult(int requestCode, int resultCode, Intent data) {
        Integer comment = data.getIntExtra("commentNum", -1);
        Integer fond = data.getIntExtra("fondNum", -1);
        int position = data.getIntExtra("position", -1);
        boolean isFond = data.getBooleanExtra("isFond", false);
        boolean isfavor = data.getBooleanExtra("isfavor", false);
        ShareAssociateUser share = shareList.get(position);
        share.setComment(comment);
        share.setFond(fond);
        share.setIsfond(isFond);
        share.setIsfavor(isfavor);
        // Removing and reinserting at the same index keeps the order, and the share object itself
        // is already updated.
        shareList.remove(position);
        shareList.add(position, share);
        mAdapter.notifyDataSetChanged();
    }

    /************************* 下拉、上拉刷新 Handler ***************************/
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            // 11 and 15 both change the list instance the adapter holds, so notifyDataSetChanged
            // is enough to redraw.
            if (11 == msg.what) {
                shareList.clear();
                shareList.addAll((List<ShareAssociateUser>) msg.obj);
                mAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
            } else if (12 == msg.what) {
                CommonUtil.showToast(getActivity(), getString(R.string.globar_server_error));
                mListView.onRefreshComplete();
            } else if (13 == msg.what) {
                CommonUtil.showToast(getActivity(), getString(R.string.globar_has_new_data_error));
                mListView.onRefreshComplete();
            } else if (14 == msg.what) {
                CommonUtil.showToast(getActivity(), getString(R.string.globar_no_net_data));
                mListView.onRefreshComplete();
            } else if (15 == msg.what) {
                shareList.addAll((List<ShareAssociateUser>) msg.obj);
                mAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
            } else if (16 == msg.what) {
                CommonUtil.showToast(getActivity(), getString(R.string.globar_has_new_data_error));
                mListView.onRefreshComplete();
            } else if (17 == msg.what) {
                CommonUtil.showToast(getActivity(), getString(R.string.globar_load_date_complete));
                mListView.onRefreshComplete();
            } else if (CAN_NOT_PULL_UP == msg.what) {
                CommonUtil.showToast(getActivity(), getString(R.string.globar_load_date_complete));
                mListView.onRefreshComplete();
            } else {
                // Unknown codes still end the refresh so the spinner does not stay on.
                mListView.onRefreshComplete();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // The host must be a BaseActivity, else the cast throws.
        this.activity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerReceiver at the end of onCreateView, so each created view registers
        // exactly once.
        activity.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sociality_share_all, container, false);
        share_all_progressbar = (ProgressBar) view.findViewById(R.id.share_all_progressbar);
        mListView = (PullToRefreshListView) view.findViewById(R.id.share_all_list_view);
        // The list stays invisible behind the progress bar for 200 ms after the view is built,
        // then the two swap.
        mListView.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setVisibility(View.VISIBLE);
                share_all_progressbar.setVisibility(View.GONE);
            }
        }, 200);
        // The cache result is cast unchecked to a list of ShareAssociateUser.
        shareList = (List<ShareAssociateUser>) ShareService.getSharesFromCache(activity, TYPE);
        // 如果缓存没有数据，从网络获取最新的数据
        if (shareList == null || shareList.size() == 0) {
            // A fresh list is created before the adapter so message 11 has a list to fill.
            shareList = new ArrayList<ShareAssociateUser>();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String userId = Utils.getUserId();
                        if (userId != null) {
                            // The request runs on a new thread and reports back through handler;
                            // exceptions are only printed, and the spinner is not involved since
                            // no refresh is in progress.
                            ShareService.getLastShares(handler, getActivity(), userId);
                        } else {
                            ShareService.getLastShares(handler, getActivity(), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        mAdapter = new ShareAllAdapter(activity, shareList, TYPE);
        mListView.setAdapter(mAdapter);
        // 无线下拉加载，无线上拉加载
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();

            }

            // 上啦加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stops early when ShareService.HAS_MORE_SHARE is false or the list is empty,
                // because the older-shares request needs the last item's sid.
                if (ShareService.HAS_MORE_SHARE == false || shareList.size() < 1) {
                    handler.sendEmptyMessage(CAN_NOT_PULL_UP);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String userId = Utils.getUserId();
                                if (userId != null) {
                                    // Asks for shares older than the last one shown. For example,
                                    // a last sid of 120 requests from 119.
                                    ShareService.getMoreShares(handler, shareList.get(shareList.size() - 1).getSid() - 1,
                                            getActivity(), userId);
                                } else {
                                    ShareService.getMoreShares(handler, shareList.get(shareList.size() - 1).getSid() - 1,
                                            getActivity(), null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                /**
                 * 到分享列表详情
                 */
                Intent intent = new Intent(getActivity(), SocialityShareCommentActivity.class);
                // Row positions count the pull-to-refresh header, so position 1 is shareList index
                // 0.
                intent.putExtra("share", (Serializable) shareList.get(position - 1));
                Bundle bundle = new Bundle();
                bundle.putString("type", TYPE);
                intent.putExtras(bundle);
                // The index is sent along so the detail result can say which share getSuperResult
                // should update.
                intent.putExtra("position", position - 1);
                // Started from the fragment two levels up, so that fragment, not this one,
                // receives the result for request code 12345.
                getParentFragment().getParentFragment().startActivityForResult(intent,
                        12345);

            }
        });

        IntentFilter filter = new IntentFilter(TAG);
        // Registered on the host activity; onDestroyView unregisters it from the same activity.
        activity.registerReceiver(receiver, filter);

        return view;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getData only starts a thread, so refreshComplete runs before the reply; message 11
            // ends the refresh again when it arrives.
            getData();
            Utils.refreshComplete(mListView);
        }
    };

    /**
     * Requests the newest shares on a background thread, with a null user id when none is
     * available; the reply replaces the list through message 11.
     */
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String userId = Utils.getUserId();
                    if (userId != null) {
                        ShareService.getLastShares(handler, getActivity(), userId);
                    } else {
                        ShareService.getLastShares(handler, getActivity(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

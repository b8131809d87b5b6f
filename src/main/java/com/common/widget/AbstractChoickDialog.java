/*
 * Base dialog with a fixed layout holding a title, a ListView and OK/Cancel buttons; subclasses
 * fill mListView. The constructor removes the window title, sets the layout, and then calls
 * initView and initListeners in that order, because findViewById only finds views once
 * setContentView has run. OK calls the optional ok callback and then dismisses. Cancel calls the
 * optional cancel callback and then cancels.
 */
package com.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.common.R;

public abstract class AbstractChoickDialog extends Dialog {

    private IConfirmReturnOkListener okListener = null;

    private OnClickCancelListener cancelListener = null;

    protected Context mContext;

    protected Button mButtonOK;

    protected Button mButtonCancel;

    protected ListView mListView;

    protected TextView mTVTitle;

    public AbstractChoickDialog(final Context context) {
        super(context);
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置内容区的布局
        setContentView(R.layout.customdialog_single_or_multi);
        // Stored before initView runs, so subclasses that read mContext while setting up views see
        // it set.
        this.mContext = context;

        // 初始化view的引用
        initView(mContext);

        // 设置相关的监听
        initListeners();
    }

    /**
     * 点击确定,返回事件
     */
    public interface IConfirmReturnOkListener {
        void onOkClicked();
    }

    /**
     * 点击取消返回事件
     */
    public interface OnClickCancelListener {
        void onCancelClicked();
    }

    /**
     * 设置确定按钮监听事件
     *
     * @param listener 确定回调接口
     */
    public void setOnOkClickedListener(IConfirmReturnOkListener listener) {
        okListener = listener;
    }

    /**
     * 设置取消按钮监听事件
     *
     * @param cancelListener 取消回调接口
     */
    public void setOnClickCancelListener(OnClickCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Called from the base constructor, so an override runs before the subclass constructor body
     * and before its field initializers.
     */
    protected void initView(Context context) {
        mTVTitle = (TextView) findViewById(R.id.dialog_title);
        mButtonOK = (Button) findViewById(R.id.dialog_btn_ok);
        mButtonCancel = (Button) findViewById(R.id.dialog_btn_cancel);
        mListView = (ListView) findViewById(R.id.dialog_listview);
    }

    /**
     * Both handlers read the listener fields at click time, so the setters can be called at any
     * point before a click.
     */
    private void initListeners() {
        mButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onOkClicked();
                }
                dismiss();
            }
        });
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelClicked();
                }
                // cancel() rather than dismiss(), so any OnCancelListener on the Dialog also fires
                // before it closes.
                cancel();
            }
        });
    }

    /**
     * An empty string keeps the layout's title text; null passes this check and goes straight to
     * setText.
     */
    public void setTitle(String title) {
        if (!"".equals(title)) {
            mTVTitle.setText(title);
        }
    }
}

/*
 * Generic dialog around a layout id supplied by the caller, with a white background and no
 * dismissal on an outside touch. OK is optional: its handler is attached only when dialog_btn_ok
 * exists. The cancel button is looked up without a check, so the layout must contain
 * dialog_btn_cancel. Both handlers read the listener fields at click time, then dismiss (OK) or
 * cancel (Cancel).
 */
package com.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.R;

/**
 * 自定义的Dialog
 */
public class CustomDialog extends Dialog {

    private IConfirmReturnOkListener okListener = null;

    private OnClickCancelListener cancelListener = null;

    /**
     * contentViewId must contain dialog_btn_cancel. setCustomTitle and setCustomMessage also need
     * dialog_title and dialog_message to be present.
     */
    public CustomDialog(Context context, int contentViewId) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        onWindowFocusChanged(false);
        getWindow().setBackgroundDrawableResource(R.color.white);
        View contentView = View.inflate(context, contentViewId, null);
        this.setContentView(contentView);

        View okButton = this.findViewById(R.id.dialog_btn_ok);
        // Layouts without an OK button get only the cancel behaviour.
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okListener != null) {
                        okListener.onOkClicked();
                    }
                    dismiss();
                }
            });
        }
        // findViewById returns null when the id is missing, and this call would then throw
        // NullPointerException.
        this.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelClicked();
                }
                // cancel() also fires any Dialog OnCancelListener, which dismiss() would not.
                cancel();
            }
        });

        setCanceledOnTouchOutside(false);
        onWindowFocusChanged(false);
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
        this.okListener = listener;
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
     * 设置标题
     */
    public void setCustomTitle(String title) {
        // Throws NullPointerException if the layout has no dialog_title view.
        TextView textView = (TextView) findViewById(R.id.dialog_title);
        textView.setText(title);
    }

    /**
     * 设置显示信息
     */
    public void setCustomMessage(String msg) {
        // Throws NullPointerException if the layout has no dialog_message view.
        TextView textView = (TextView) findViewById(R.id.dialog_message);
        textView.setText(msg);
    }
}

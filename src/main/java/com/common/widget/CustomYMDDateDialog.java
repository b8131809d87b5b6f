/*
 * Year, month and day wheel picker. The year wheel runs from the current year minus MARK up to the
 * current year, so index i means curYear - MARK + i; the month wheel runs from 1 to 12. initValues
 * gives the day wheel no adapter; it gets one from updateDays, which runs whenever the year or
 * month wheel changes, or from setCurDatetime. OK builds a year-month-day string from the three
 * indexes and passes it to the listener, then dismisses.
 */
package com.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.common.R;
import com.common.util.DateTimeUtil;

import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 从一个系列中选择Dialog(年月日)
 */
public class CustomYMDDateDialog extends Dialog implements OnWheelChangedListener, View.OnClickListener {

    /**
     * Number of past years offered. For a current year Y, index 0 is Y - 50 and index 50 is Y.
     */
    private final int MARK = 50;

    private WheelView yearView;
    private WheelView monthView;
    private WheelView dayView;

    private Button btnOk;

    private Button btnCancel;

    private IConfirmReturnOkListener2 okListener;

    private OnClickCancelListener2 cancelListener = null;

    private Context mContext;

    /**
     * 构造函数
     */
    public CustomYMDDateDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
        onWindowFocusChanged(false);
        getWindow().setBackgroundDrawableResource(R.color.white);
        View contentView = View.inflate(context, R.layout.customdialog_ymd_datetime, null);
        this.setContentView(contentView);

        initViews(contentView);
        initValues(context);
        initListeners();
    }

    /**
     * 点击OK按钮时候返回
     */
    public interface IConfirmReturnOkListener2 {
        void onOkClicked(String date);
    }

    /**
     * 设置确定显示日期监听事件
     *
     * @param listener 确定回调接口
     */
    public void setOnOkClickedListener(IConfirmReturnOkListener2 listener) {
        this.okListener = listener;
    }

    /**
     * 点击取消返回事件
     */
    public interface OnClickCancelListener2 {
        void onCancelClicked();
    }

    /**
     * 设置取消按钮监听事件
     *
     * @param cancelListener 取消回调接口
     */
    public void setOnClickCancelListener(OnClickCancelListener2 cancelListener) {
        this.cancelListener = cancelListener;
    }

    private void initViews(View view) {
        yearView = (WheelView) view.findViewById(R.id.year);
        monthView = (WheelView) view.findViewById(R.id.month);
        dayView = (WheelView) view.findViewById(R.id.day);
        btnOk = (Button) view.findViewById(R.id.dialog_btn_ok);
        btnCancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
    }

    private void initValues(Context context) {
        final Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        // The year range is recomputed from the clock here, in updateDays and in onClick, so all
        // three agree as long as the year does not roll over while the dialog is open.
        yearView.setViewAdapter(new NumericWheelAdapter(context, (curYear - MARK), curYear));
        monthView.setViewAdapter(new NumericWheelAdapter(context, 1, 12));
    }

    private void initListeners() {
        yearView.addChangingListener(this);
        monthView.addChangingListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // Turns the year index back into a year; index MARK gives the current year.
        int curYear = calendar.get(Calendar.YEAR) - MARK + year.getCurrentItem();
        int curMouth = month.getCurrentItem() + 1;
        // 先设为1号，避免切换月份时日期溢出到下个月
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.YEAR, curYear);
        // Calendar.MONTH counts from 0, the same as the month wheel index.
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        // The month length for the chosen year and month. For February, the next block replaces it
        // with 29 when the year divides by 4 and with 28 otherwise.
        int maxDays = calendar.getActualMaximum(Calendar.DATE);
        // 闰年
        if (curYear % 4 == 0) {
            if (curMouth == 2) {
                maxDays = 29;
            }
        } else {
            if (curMouth == 2) {
                maxDays = 28;
            }
        }
        day.setViewAdapter(new NumericWheelAdapter(mContext, 1, maxDays));
        // Keeps the chosen day inside the new month. With day 31 selected and a switch to a 30-day
        // month, min(30, 31) = 30, so index 29.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        updateDays(yearView, monthView, dayView);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_btn_ok) {
            if (okListener != null) {
                StringBuffer sb = new StringBuffer();
                // The year is rebuilt from the clock at click time, using the same formula as
                // updateDays.
                int curYear = Calendar.getInstance().get(Calendar.YEAR) - MARK + yearView.getCurrentItem();
                sb.append(curYear).append("-");
                // The month index gets +1 because the wheel starts at 1; the day index is shifted
                // the same way.
                sb.append(DateTimeUtil.format(monthView.getCurrentItem() + 1)).append("-");
                sb.append(DateTimeUtil.format(dayView.getCurrentItem() + 1));
                okListener.onOkClicked(sb.toString());
            }
            dismiss();
        } else if (view.getId() == R.id.dialog_btn_cancel) {
            // Here cancel() runs before the cancel callback.
            cancel();
            if (cancelListener != null) {
                cancelListener.onCancelClicked();
            }
        }
    }

    /**
     * 设置当前时间
     *
     * @param dateTime 格式为yyyy-MM-dd的日期
     */
    public void setCurDatetime(String dateTime) {
        // dateTime must be in yyyy-MM-dd form for this parse.
        Date currentDt = DateTimeUtil.StringToDate(dateTime, "yyyy-MM-dd");
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDt);
        // Index i means curYear - MARK + i, so the given year maps to its own entry.
        yearView.setCurrentItem(calendar.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR) + MARK);
        // Date.getMonth counts from 0, which matches the month wheel index.
        monthView.setCurrentItem(currentDt.getMonth());
        int curYear = calendar.get(Calendar.YEAR);
        int curMouth = calendar.get(Calendar.MONTH) + 1;
        // Sized from the parsed date's own calendar, so the day wheel fits that month even if no
        // wheel change event fires.
        int maxDays = calendar.getActualMaximum(Calendar.DATE);
        // 闰年
        if (curYear % 4 == 0) {
            if (curMouth == 2) {
                maxDays = 29;
            }
        } else {
            if (curMouth == 2) {
                maxDays = 28;
            }
        }
        dayView.setViewAdapter(new NumericWheelAdapter(mContext, 1, maxDays));
        int curDay = Math.min(maxDays, calendar.get(Calendar.DATE));
        // The day index is the day of month minus one.
        dayView.setCurrentItem(curDay - 1);
    }
}

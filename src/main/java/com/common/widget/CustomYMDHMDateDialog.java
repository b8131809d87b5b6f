/*
 * Year, month, day, hour and minute wheel picker. The year wheel covers the current year minus
 * MARK up to the current year, and index i means curYear - MARK + i. Month runs 1–12, hour 0–23
 * and minute 0–59. Every wheel uses DateNumericAdapter for text size and typeface. Only the year
 * and month wheels trigger updateDays, which rebuilds the day wheel for the chosen month. OK
 * formats all five indexes as "yyyy-MM-dd HH:mm" for the listener; setCurDatetime parses that same
 * form back onto the wheels.
 */
package com.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.common.R;
import com.common.util.DateTimeUtil;

import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 从一个系列中选择Dialog（年月日时分）
 */
public class CustomYMDHMDateDialog extends Dialog implements OnWheelChangedListener, View.OnClickListener {

    /**
     * For a current year Y, the year wheel spans Y - 20 (index 0) to Y (index 20).
     */
    private static final int MARK = 20;

    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView hours;
    private WheelView mins;

    private Button btnOk;

    private Button btnCancel;

    private Context mContext;

    private IConfirmReturnOkListener okListener = null;

    private OnClickCancelListener cancelListener = null;

    /**
     * 构造函数
     */
    public CustomYMDHMDateDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
        onWindowFocusChanged(false);
        getWindow().setBackgroundDrawableResource(R.color.white);
        View contentView = View.inflate(context, R.layout.customdialog_ymdhm_datetime, null);
        this.setContentView(contentView);

        initViews(contentView);
        initValues(context);
        initListeners();
    }

    /**
     * 点击OK按钮时候返回
     */
    public interface IConfirmReturnOkListener {
        void onOkClicked(String dateTime);
    }

    /**
     * 设置确定显示日期监听事件
     *
     * @param listener 确定回调接口
     */
    public void setOnOkClickedListener(IConfirmReturnOkListener listener) {
        this.okListener = listener;
    }

    /**
     * 点击取消返回事件
     */
    public interface OnClickCancelListener {
        void onCancelClicked();
    }

    /**
     * 设置取消按钮监听事件
     *
     * @param cancelListener 取消回调接口
     */
    public void setOnClickCancelListener(OnClickCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private void initViews(View view) {
        year = (WheelView) view.findViewById(R.id.year);
        month = (WheelView) view.findViewById(R.id.month);
        day = (WheelView) view.findViewById(R.id.day);
        // Found through the dialog's own findViewById, which works because setContentView has
        // already run.
        hours = (WheelView) findViewById(R.id.hour);
        mins = (WheelView) findViewById(R.id.mins);
        btnOk = (Button) view.findViewById(R.id.dialog_btn_ok);
        btnCancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
    }

    private void initValues(Context context) {
        final Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        year.setViewAdapter(new DateNumericAdapter(context, (curYear - MARK), curYear));
        month.setViewAdapter(new DateNumericAdapter(context, 1, 12));
        // These wheels start at 0, so for hours and minutes the index is the value itself.
        hours.setViewAdapter(new DateNumericAdapter(context, 0, 23));
        mins.setViewAdapter(new DateNumericAdapter(context, 0, 59));
    }

    /**
     * The hour and minute wheels get no listener, because they do not affect the number of days.
     */
    private void initListeners() {
        year.addChangingListener(this);
        month.addChangingListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // Turns the year index back into a year, using the same formula as onClick.
        int curYear = calendar.get(Calendar.YEAR) - MARK + year.getCurrentItem();
        int curMouth = month.getCurrentItem() + 1;
        // 先设为1号，避免切换月份时日期溢出到下个月
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.YEAR, curYear);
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
        day.setViewAdapter(new DateNumericAdapter(mContext, 1, maxDays));
        // Keeps the chosen day inside the new month. With day 31 selected and a switch to a 30-day
        // month, the day becomes 30, which is index 29.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        updateDays(year, month, day);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_btn_ok) {
            if (okListener != null) {
                StringBuffer sb = new StringBuffer();
                // The year is rebuilt from the clock at click time.
                int curYear = Calendar.getInstance().get(Calendar.YEAR) - MARK + year.getCurrentItem();
                sb.append(curYear).append("-");
                sb.append(DateTimeUtil.format(month.getCurrentItem() + 1)).append("-");
                // A space separates the date from the time, matching the pattern that
                // setCurDatetime parses.
                sb.append(DateTimeUtil.format(day.getCurrentItem() + 1)).append(" ");
                // The hour and minute indexes are used without +1 because those wheels start at 0.
                sb.append(DateTimeUtil.format(hours.getCurrentItem())).append(":");
                sb.append(DateTimeUtil.format(mins.getCurrentItem()));
                okListener.onOkClicked(sb.toString());
            }
            dismiss();
        } else if (view.getId() == R.id.dialog_btn_cancel) {
            cancel();
            if (cancelListener != null) {
                cancelListener.onCancelClicked();
            }
        }
    }

    /**
     * 设置当前时间
     */
    public void setCurDatetime(String dateTime) {
        // The input must match "yyyy-MM-dd HH:mm", the same form onClick produces.
        Date currentDt = DateTimeUtil.StringToDate(dateTime, "yyyy-MM-dd HH:mm");
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDt);
        // The year index is the parsed year's offset from curYear - MARK.
        year.setCurrentItem(calendar.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR) + MARK);
        // Date.getMonth counts from 0, which matches the month wheel index.
        month.setCurrentItem(currentDt.getMonth());
        int curYear = calendar.get(Calendar.YEAR);
        int curMouth = calendar.get(Calendar.MONTH) + 1;
        // Sized from the parsed date, so the day wheel fits that month without waiting for a
        // change event.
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
        day.setViewAdapter(new DateNumericAdapter(mContext, 1, maxDays));
        int curDay = Math.min(maxDays, calendar.get(Calendar.DATE));
        day.setCurrentItem(curDay - 1);
        // The hour and minute of the Date map directly to indexes, since both wheels start at 0.
        hours.setCurrentItem(currentDt.getHours());
        mins.setCurrentItem(currentDt.getMinutes());
    }

    /**
     * Adapter for numeric wheels.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of the last requested item
        int currentItem;

        /**
         * Every wheel built with this adapter shows 16-size text.
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue) {
            super(context, minValue, maxValue);
            setTextSize(16);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            // Applied after the base styling so the typeface is not overwritten.
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(currentItem, cachedView, parent);
        }
    }

}

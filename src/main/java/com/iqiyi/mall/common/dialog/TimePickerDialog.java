/*
 * Shows a pop-up with an hour wheel and a minute wheel; the first entry of each is a non-numeric
 * placeholder. setDate stores the target date and fills both wheels. When that date is today, the
 * hour list stops at the current hour, and if the last hour is chosen, the minute list stops at
 * the current minute. Selection listeners keep the two wheels consistent: the placeholder hour
 * forces the placeholder minute, and a real hour moves the minute off the placeholder. Finish
 * passes the selected strings to the listener, and close dismisses the dialog.
 */
package com.iqiyi.mall.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.base.BasePopUpDialog;
import com.iqiyi.mall.common.util.CalendarUtil;
import com.iqiyi.mall.common.util.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerDialog extends BasePopUpDialog implements View.OnClickListener {

    private OnTimePickerListener onTimePickerListener;
    private LinearLayout mCloseLl;
    private LinearLayout mFinishLl;
    private WheelPicker mHourPicker;
    private WheelPicker mMinutePicker;
    private String mDate;

    public TimePickerDialog(Context context) {
        super(context);
    }

    @Override
    public void addListener() {
        mCloseLl.setOnClickListener(this);
        mFinishLl.setOnClickListener(this);
        // Picking the placeholder hour (position 0) resets minutes to the placeholder. Any other
        // hour moves minutes to at least position 1 and rebuilds the minute list, capping it only
        // when the last hour in the list is chosen.
        mHourPicker.setOnItemSelectedListener(new WheelPicker.a() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if (position == 0) {
                    mMinutePicker.setSelectedItemPosition(0);
                } else {
                    if (mMinutePicker.getCurrentItemPosition() == 0) {
                        mMinutePicker.setSelectedItemPosition(1);
                    }
                    // Example: today at 14:37 the hour list ends at "14". Choosing it calls
                    // initMinutes(true), which gives the placeholder plus "00" through "35";
                    // choosing "13" restores all 13 minute entries.
                    mMinutePicker.setData(initMinutes(position == mHourPicker.getData().size() - 1));
                }
            }
        });
        mMinutePicker.setOnItemSelectedListener(new WheelPicker.a() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Applies the same pairing rule from the minute side: with the placeholder hour
                // the minute snaps back to position 0, and with a real hour it cannot rest on
                // position 0.
                if (mHourPicker.getCurrentItemPosition() == 0) {
                    picker.setSelectedItemPosition(0);
                }

                if (mHourPicker.getCurrentItemPosition() > 0 && position == 0) {
                    picker.setSelectedItemPosition(1);
                }
            }
        });
    }

    protected void findViewById(View view) {
        mCloseLl = view.findViewById(R.id.ll_close);
        mFinishLl = view.findViewById(R.id.ll_finish);
        mHourPicker = view.findViewById(R.id.hour_picker);
        mHourPicker.setCurved(true);//CurvedEffect
        mMinutePicker = view.findViewById(R.id.minute_picker);
        mMinutePicker.setCurved(true);//CurvedEffect
    }

    @Override
    public void initView(View view) {
        findViewById(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_close) {
            dismiss();
        } else if (id == R.id.ll_finish) {
            //确定
            if (onTimePickerListener != null) {
                // The values are the displayed strings, such as "09" and "05", or the placeholder
                // text in both when no time is chosen.
                String hour = mHourPicker.getData().get(mHourPicker.getCurrentItemPosition()).toString();
                String minute = mMinutePicker.getData().get(mMinutePicker.getCurrentItemPosition()).toString();
                onTimePickerListener.onTimeSelected(hour, minute);
            }
        }
    }

    @Override
    public int providerLayoutId() {
        return R.layout.dialog_time_picker;
    }

    /**
     * Both helpers read the device clock at the moment of the call.
     */
    private int getHour() {
        return CalendarUtil.getField(new Date(), Calendar.HOUR_OF_DAY);
    }

    private int getMinute() {
        return CalendarUtil.getField(new Date(), Calendar.MINUTE);
    }

    private List<String> initHours() {
        String[] hours = {"\u6682\u65e0", "00", "01", "02", "03", "04", "05", "06"
                , "07", "08", "09", "10", "11", "12", "13", "14", "15", "16"
                , "17", "18", "19", "20", "21", "22", "23"};
        List<String> hourList = new ArrayList<>();
        // Non-digit entries are always kept, so the placeholder stays at index 0 in both branches.
        if (isToday()) {//今天,只显示不晚于当前时间的小时
            int currentHour = getHour();
            for (int i = 0; i < hours.length; i++) {
                String hour = hours[i];
                if (NumberUtils.isDigitsOnly(hour)) {
                    int time = NumberUtils.parseInt(hour);
                    // Example: at 09:20 today the list is the placeholder plus "00" to "09", which
                    // is 11 entries; any other date gets all 25.
                    if (currentHour >= time) {
                        hourList.add(hour);
                    }
                } else {
                    hourList.add(hour);
                }
            }
        } else {//不是今天,显示全部小时
            hourList.addAll(Arrays.asList(hours));
        }
        return hourList;
    }

    /**
     * passiveUpdate is true only when the caller has chosen the last hour in the list.
     */
    private List<String> initMinutes(boolean passiveUpdate) {
        String[] minuteArray = {"\u6682\u65e0", "00", "05", "10", "15", "20", "25", "30"
                , "35", "40", "45", "50", "55"};
        List<String> minuteList = new ArrayList<>();
        if (isToday() && passiveUpdate) {//是今天,并且选中的是最后一个小时,才走当前时间处理
            int currentMinute = getMinute();
            for (int i = 0; i<minuteArray.length; i++) {
                String minute = minuteArray[i];
                if (NumberUtils.isDigitsOnly(minute)) {
                    int time = NumberUtils.parseInt(minute);
                    // Example: with currentMinute 37 the list keeps "00" to "35"; at minute 0 only
                    // "00" follows the placeholder.
                    if (currentMinute >= time) {
                        minuteList.add(minute);
                    }
                } else {
                    minuteList.add(minute);
                }
            }
        } else {
            minuteList.addAll(Arrays.asList(minuteArray));
        }
        return minuteList;
    }

    public void setOnTimePickerListener(OnTimePickerListener onTimePickerListener) {
        this.onTimePickerListener = onTimePickerListener;
    }

    public interface OnTimePickerListener {
        void onTimeSelected(String hour, String minute);
    }

    //设置日期
    public void setDate(String date) {
        // This must run after initView. Minutes start uncapped, because no hour has been chosen
        // yet.
        mDate = date;
        mHourPicker.setData(initHours());
        mMinutePicker.setData(initMinutes(false));
    }

    private boolean isToday() {
        // An empty date never counts as today, so both wheels show their full lists.
        if (TextUtils.isEmpty(mDate)) {
            return false;
        }
        // The year, month and day arrays are compared index by index, so mDate must be in the
        // format CalendarUtil.getYearMonthDay parses.
        int[] selectYearMonthDays = CalendarUtil.getYearMonthDay(mDate);
        int[] curYearMonthDays = CalendarUtil.getCurrentYearMonthDay();
        return selectYearMonthDays[0] == curYearMonthDays[0]
                && selectYearMonthDays[1] == curYearMonthDays[1]
                && selectYearMonthDays[2] == curYearMonthDays[2];

    }
}

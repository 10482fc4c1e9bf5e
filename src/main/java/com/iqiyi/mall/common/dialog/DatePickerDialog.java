/*
 * Shows a pop-up with a WheelDatePicker and passes the chosen year, month and day to an optional
 * listener. initView finds and styles the wheel and the two action rows, and addListener then
 * attaches this dialog as their click handler, so views must exist before listeners are added.
 * Tapping finish reports the wheel's current date and dismisses; tapping close only dismisses.
 */
package com.iqiyi.mall.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.base.BasePopUpDialog;
import com.iqiyi.mall.common.util.DeviceUtil;

public class DatePickerDialog extends BasePopUpDialog implements View.OnClickListener {

    private OnDatePickerListener onDatePickerListener;
    private WheelDatePicker mWheelDatePicker;
    private LinearLayout mCloseLl ;
    private LinearLayout mFinishLl ;

    public DatePickerDialog(Context context) {
        super(context);
    }

    @Override
    public void addListener() {
        mCloseLl.setOnClickListener(this);
        mFinishLl.setOnClickListener(this);
    }

    /**
     * Hides the wheel's year, month and day label views and limits selectable years to a range
     * starting at 1900.
     */
    protected void findViewById(View view) {
        mCloseLl = (LinearLayout) view.findViewById(R.id.ll_close);
        mFinishLl = (LinearLayout) view.findViewById(R.id.ll_finish);
        mWheelDatePicker = (WheelDatePicker) view.findViewById(R.id.date_picker);
        mWheelDatePicker.setCurved(true);//CurvedEffect
        mWheelDatePicker.getTextViewYear().setVisibility(View.INVISIBLE);
        mWheelDatePicker.getTextViewMonth().setVisibility(View.INVISIBLE);
        mWheelDatePicker.getTextViewDay().setVisibility(View.INVISIBLE);

        // The 16dp text size is converted to pixels for the device's screen density.
        int itemTextSize = DeviceUtil.dip2px(16.0F);
        mWheelDatePicker.setItemTextSize(itemTextSize);
        mWheelDatePicker.setItemTextColor(mContext.getResources().getColor(R.color.color_light_gray));
        mWheelDatePicker.setSelectedItemTextColor(mContext.getResources().getColor(R.color.color_title));

        mWheelDatePicker.setYearStart(1900);
        // The upper year bound is whatever year the wheel reports as current when the view is set
        // up.
        mWheelDatePicker.setYearEnd(mWheelDatePicker.getCurrentYear());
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
            if (onDatePickerListener != null){
                // The month is passed on exactly as the wheel reports it, with no offset applied.
                onDatePickerListener.onDateSelected(
                        mWheelDatePicker.getCurrentYear(),
                        mWheelDatePicker.getCurrentMonth(),
                        mWheelDatePicker.getCurrentDay());
            }
            // The dialog closes whether or not a listener is registered.
            dismiss();
        }

    }

    @Override
    public int providerLayoutId() {
        return R.layout.dialog_date_picker;
    }

    public void setOnDatePickerListener(OnDatePickerListener onDatePickerListener) {
        this.onDatePickerListener = onDatePickerListener;
    }

    public interface OnDatePickerListener{
        void onDateSelected(int year, int month, int day);
    }

    /**
     * mWheelDatePicker is assigned in initView, so calling this method before the view is set up
     * throws NullPointerException.
     */
    public void setSelectedDate(int year,int month,int day) {
        mWheelDatePicker.setSelectedYear(year);
        mWheelDatePicker.setSelectedMonth(month);
        mWheelDatePicker.setSelectedDay(day);
    }
}

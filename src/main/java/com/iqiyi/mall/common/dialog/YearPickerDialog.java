/*
 * Lets the user pick a year on a curved wheel that runs from 1900 up to the picker's current year,
 * and reports that year when the user confirms. The base class takes the layout from
 * providerLayoutId. addListener dereferences the views bound in initView, so it depends on
 * initView running first.
 */
package com.iqiyi.mall.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widgets.WheelYearPicker;
import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.base.BasePopUpDialog;

public class YearPickerDialog extends BasePopUpDialog implements View.OnClickListener {
    private LinearLayout mCloseLl;
    private LinearLayout mFinishLl;
    private WheelYearPicker mWheelYearPicker;
    private TextView mTitleTv;
    private OnDatePickerListener onDatePickerListener;

    public YearPickerDialog(Context context) {
        super(context);
    }

    @Override
    public void addListener() {
        mCloseLl.setOnClickListener(this);
        mFinishLl.setOnClickListener(this);
    }

    protected void findViewById(View container) {
        mCloseLl = (LinearLayout) container.findViewById(R.id.ll_close);
        mFinishLl = (LinearLayout) container.findViewById(R.id.ll_finish);
        mTitleTv = (TextView) container.findViewById(R.id.tv_title);
        mWheelYearPicker = (WheelYearPicker) container.findViewById(R.id.date_picker);
        mWheelYearPicker.setCurved(true);
        mWheelYearPicker.setYearStart(1900);
        // The end bound comes from the picker's getCurrentYear. The confirm handler calls the same
        // method to report the selected year.
        mWheelYearPicker.setYearEnd(mWheelYearPicker.getCurrentYear());
    }

    /**
     * Gives callers direct access to the wheel, so they can change its range or selection.
     */
    public WheelYearPicker getWheelYearPicker() {
        return this.mWheelYearPicker;
    }

    @Override
    public void initView(View container) {
        findViewById(container);
    }

    @Override
    public void onClick(View v) {
        // Close only dismisses. Finish first passes the wheel's current year to the listener, if
        // one is set, then dismisses.
        if (v.getId() == R.id.ll_close) {
            dismiss();
        } else if (v.getId() == R.id.ll_finish) {
            if (onDatePickerListener != null) {
                onDatePickerListener.onYearSelected(mWheelYearPicker.getCurrentYear());
            }
            dismiss();
        }
    }

    @Override
    public int providerLayoutId() {
        return R.layout.dialog_year_picker;
    }

    public interface OnDatePickerListener {
        void onYearSelected(int year);
    }

    public void setOnYearPickerListener(OnDatePickerListener onDatePickerListener) {
        this.onDatePickerListener = onDatePickerListener;
    }

    public void setTitle(String title) {
        // mTitleTv stays null until the views are bound, so a call before that has no effect.
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }
}

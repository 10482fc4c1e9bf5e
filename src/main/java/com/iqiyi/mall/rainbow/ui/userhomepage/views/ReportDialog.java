/*
 * Holds ButterKnife-bound references to a report button, three radio groups and seven radio
 * buttons for a pop-up report dialog. ReportDialog_ViewBinding fills these fields from the
 * inflated layout and routes clicks on the report button to onReport.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.views;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.iqiyi.mall.common.base.BasePopUpDialog;
import com.iqiyi.mall.rainbow.R;

public class ReportDialog extends BasePopUpDialog implements View.OnClickListener {

    /**
     * Fields are package-private so ReportDialog_ViewBinding, in the same package, can assign them
     * directly.
     */
    @BindView(R.id.tv_report)
    TextView mTvReport;
    @BindView(R.id.rg_report_1)
    RadioGroup mRgReport1;
    @BindView(R.id.rg_report_2)
    RadioGroup mRgReport2;
    @BindView(R.id.rg_report_3)
    RadioGroup mRgReport3;
    @BindView(R.id.rb_report_lajiyingxiao)
    RadioButton mRbLajiyingxiao;
    @BindView(R.id.rb_report_shehuangxinxi)
    RadioButton mRbshehuang;
    @BindView(R.id.rb_report_xujiarenzheng)
    RadioButton mRbxujia;
    @BindView(R.id.rb_report_renshengongji)
    RadioButton mRbrensheng;
    @BindView(R.id.rb_report_youhaixinxi)
    RadioButton mRbyouhai;
    @BindView(R.id.rb_report_weifaxinix)
    RadioButton mRbweifa;
    @BindView(R.id.rb_report_zhapianxinix)
    RadioButton mRbzhapian;
    /**
     * Wired to tv_report's click by ReportDialog_ViewBinding through a debouncing listener.
     */
    @OnClick(R.id.tv_report)
    public void onReport(View view) {
        throw null;
    }

    protected ReportDialog() {
        super(null);
    }

}

/*
 * Binds a ReportDialog's annotated fields to views under a given root and routes taps on tv_report
 * to the dialog's onReport. Every lookup happens once in the constructor, which is marked to run
 * on the UI thread, and unbind here leaves the fields and listener in place.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.views;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

public class ReportDialog_ViewBinding implements Unbinder {
  @UiThread
  public ReportDialog_ViewBinding(final ReportDialog target, View source) {
    View view;
    // findRequiredView throws an IllegalStateException built from this description string when
    // tv_report is missing, so a layout without it fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.tv_report, "field 'mTvReport' and method 'onReport'");
    // castView checks that the found view is a TextView and throws with a message naming the field
    // otherwise.
    target.mTvReport = Utils.castView(view, R.id.tv_report, "field 'mTvReport'", TextView.class);
    // DebouncingOnClickListener ignores further clicks until the main thread has moved past the
    // current one, so a rapid double tap reaches onReport once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReport(p0);
        throw null;
      }
    });
    // Each remaining field is a required lookup plus type check in one call; a missing or mistyped
    // view aborts binding with an exception naming the field, leaving the later fields unassigned.
    target.mRgReport1 = Utils.findRequiredViewAsType(source, R.id.rg_report_1, "field 'mRgReport1'", RadioGroup.class);
    target.mRgReport2 = Utils.findRequiredViewAsType(source, R.id.rg_report_2, "field 'mRgReport2'", RadioGroup.class);
    target.mRgReport3 = Utils.findRequiredViewAsType(source, R.id.rg_report_3, "field 'mRgReport3'", RadioGroup.class);
    target.mRbLajiyingxiao = Utils.findRequiredViewAsType(source, R.id.rb_report_lajiyingxiao, "field 'mRbLajiyingxiao'", RadioButton.class);
    target.mRbshehuang = Utils.findRequiredViewAsType(source, R.id.rb_report_shehuangxinxi, "field 'mRbshehuang'", RadioButton.class);
    target.mRbxujia = Utils.findRequiredViewAsType(source, R.id.rb_report_xujiarenzheng, "field 'mRbxujia'", RadioButton.class);
    target.mRbrensheng = Utils.findRequiredViewAsType(source, R.id.rb_report_renshengongji, "field 'mRbrensheng'", RadioButton.class);
    target.mRbyouhai = Utils.findRequiredViewAsType(source, R.id.rb_report_youhaixinxi, "field 'mRbyouhai'", RadioButton.class);
    target.mRbweifa = Utils.findRequiredViewAsType(source, R.id.rb_report_weifaxinix, "field 'mRbweifa'", RadioButton.class);
    target.mRbzhapian = Utils.findRequiredViewAsType(source, R.id.rb_report_zhapianxinix, "field 'mRbzhapian'", RadioButton.class);
  }

  @Override
  public void unbind() {
  }
}

/*
 * Binds the order row's views: for each field it looks up the view with that id in the inflated
 * source and assigns it to the matching FtMineOrderItemView field, casting it to the declared
 * widget type. Each lookup goes through ButterKnife's required-view helper, so all ten views must
 * exist in the layout with the expected types.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

public class FtMineOrderItemView_ViewBinding implements Unbinder {
  @UiThread
  public FtMineOrderItemView_ViewBinding(FtMineOrderItemView target, View source) {
    // findRequiredViewAsType throws when the id is absent from source or the view has a different
    // type, and the quoted field name goes into that error message.
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
    target.fl_needpayorder = Utils.findRequiredViewAsType(source, R.id.fl_needpayorder, "field 'fl_needpayorder'", RelativeLayout.class);
    target.fl_willdeliver = Utils.findRequiredViewAsType(source, R.id.fl_willdeliver, "field 'fl_willdeliver'", RelativeLayout.class);
    target.fl_willreceive = Utils.findRequiredViewAsType(source, R.id.fl_willreceive, "field 'fl_willreceive'", RelativeLayout.class);
    target.fl_willreview = Utils.findRequiredViewAsType(source, R.id.fl_willreview, "field 'fl_willreview'", RelativeLayout.class);
    target.mMoreOrderTv = Utils.findRequiredViewAsType(source, R.id.mMoreOrderTv, "field 'mMoreOrderTv'", ImageView.class);
    target.mToBePaiedNumTv = Utils.findRequiredViewAsType(source, R.id.mToBePaiedNumTv, "field 'mToBePaiedNumTv'", TextView.class);
    target.mToBeDispatchedNumTv = Utils.findRequiredViewAsType(source, R.id.mToBeDispatchedNumTv, "field 'mToBeDispatchedNumTv'", TextView.class);
    target.mToBeSignedNumTv = Utils.findRequiredViewAsType(source, R.id.mToBeSignedNumTv, "field 'mToBeSignedNumTv'", TextView.class);
    target.mToBeCommentNumTv = Utils.findRequiredViewAsType(source, R.id.mToBeCommentNumTv, "field 'mToBeCommentNumTv'", TextView.class);
  }

  @CallSuper
  public void unbind() {
  }
}

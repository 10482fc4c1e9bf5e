/*
 * Binds the order summary views of a layout to OrderViewHolder fields, looking up each id in
 * source and assigning the view directly. unbind does nothing, so the references stay in place.
 */
package com.iqiyi.mall.rainbow.ui.adapter.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

public final class OrderViewHolder_ViewBinding implements Unbinder {
  /**
   * Any missing id or wrong view type makes Utils.findRequiredViewAsType throw, with the quoted
   * field name in the message.
   */
  @UiThread
  public OrderViewHolder_ViewBinding(OrderViewHolder target, View source) {
    // Four order states are each bound as a label TextView followed by its count TextView.
    target.mToBePaiedTv = Utils.findRequiredViewAsType(source, R.id.mToBePaiedTv, "field 'mToBePaiedTv'", TextView.class);
    target.mToBePaiedNumTv = Utils.findRequiredViewAsType(source, R.id.mToBePaiedNumTv, "field 'mToBePaiedNumTv'", TextView.class);
    target.mToBeSignedTv = Utils.findRequiredViewAsType(source, R.id.mToBeSignedTv, "field 'mToBeSignedTv'", TextView.class);
    target.mToBeSignedNumTv = Utils.findRequiredViewAsType(source, R.id.mToBeSignedNumTv, "field 'mToBeSignedNumTv'", TextView.class);
    target.mToBeDispatchedTv = Utils.findRequiredViewAsType(source, R.id.mToBeDispatchedTv, "field 'mToBeDispatchedTv'", TextView.class);
    target.mToBeDispatchedNumTv = Utils.findRequiredViewAsType(source, R.id.mToBeDispatchedNumTv, "field 'mToBeDispatchedNumTv'", TextView.class);
    target.mToBeCommentTv = Utils.findRequiredViewAsType(source, R.id.mToBeCommentTv, "field 'mToBeCommentTv'", TextView.class);
    target.mToBeCommentNumTv = Utils.findRequiredViewAsType(source, R.id.mToBeCommentNumTv, "field 'mToBeCommentNumTv'", TextView.class);
    target.mMoreOrderTv = Utils.findRequiredViewAsType(source, R.id.mMoreOrderTv, "field 'mMoreOrderTv'", TextView.class);
  }

  @Override
  @UiThread
  public void unbind() {
  }
}

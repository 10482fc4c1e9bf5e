/*
 * A "my orders" row in the mine page: it shows four order-status count badges and a more-orders
 * button, and routes taps to targets carried in the bound FtMineBean. setView fills each badge
 * from the bean's package data; counts pass through transformOrderNum, which caps them. All five
 * clickable views share onClick. onClick first requires a logged-in user, then reads the same bean
 * again to find the tapped status's target and sends a click pingback.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.fourtry.FtMineBean;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 3008, spanCount = 1)
public class FtMineOrderItemView extends BaseRvItemView implements View.OnClickListener {

  @BindView(R.id.ll_root) LinearLayout ll_root;
  @BindView(R.id.fl_needpayorder) RelativeLayout fl_needpayorder;
  @BindView(R.id.fl_willdeliver) RelativeLayout fl_willdeliver;
  @BindView(R.id.fl_willreceive) RelativeLayout fl_willreceive;
  @BindView(R.id.fl_willreview) RelativeLayout fl_willreview;

  /**
   * Despite its suffix this is an ImageView. Tapping it routes to the package-level target rather
   * than to a single status target.
   */
  @BindView(R.id.mMoreOrderTv) ImageView mMoreOrderTv;

  /**
   * Badge text views for the four statuses; each is shown only when its count is a positive
   * number.
   */
  @BindView(R.id.mToBePaiedNumTv) TextView mToBePaiedNumTv;
  @BindView(R.id.mToBeDispatchedNumTv) TextView mToBeDispatchedNumTv;
  @BindView(R.id.mToBeSignedNumTv) TextView mToBeSignedNumTv;
  @BindView(R.id.mToBeCommentNumTv) TextView mToBeCommentNumTv;

  public FtMineOrderItemView(BaseUiFragment fragment, ViewGroup container) {
    super(fragment, container);
  }

  @Override
  protected int attachLayoutId() {
    return R.layout.ft_item_mine_order;
  }

  @Override
  protected void initView(Context context, View view) {
    // Fills every @BindView field of this class from the inflated view. Until this runs those
    // fields are null, and setView dereferences them all.
    ButterKnife.bind(this, view);
  }

  @Override
  public void onAttached() {
    super.onAttached();
  }

  @Override
  protected void setView() {
    // Listeners are set again on every setView call; all five point at this object's onClick,
    // which tells them apart by view id.
    fl_needpayorder.setOnClickListener(this);
    fl_willdeliver.setOnClickListener(this);
    fl_willreceive.setOnClickListener(this);
    fl_willreview.setOnClickListener(this);
    mMoreOrderTv.setOnClickListener(this);


    // The bound data is cast directly, so data of any other type would throw ClassCastException
    // here.
    FtMineBean data = (FtMineBean) getData();

    // With no bean or no package, every badge is cleared and hidden, so a reused row never keeps
    // counts from earlier data.
    if (data == null || data.getMyPackage() == null) {

      mToBePaiedNumTv.setText("");
      mToBePaiedNumTv.setVisibility(View.GONE);

      mToBeDispatchedNumTv.setText("");
      mToBeDispatchedNumTv.setVisibility(View.GONE);

      mToBeSignedNumTv.setText("");
      mToBeSignedNumTv.setVisibility(View.GONE);

      mToBeCommentNumTv.setText("");
      mToBeCommentNumTv.setVisibility(View.GONE);
      return;
    }


    FtMineBean.PackageStatus needPayOrder = data.getMyPackage().getNeedPayOrder();

    // When a status object is null, its badge is cleared and hidden like an empty count.
    {
      // Worked cases: num "0" gives "" and hides the badge, "5" shows "5", "150" shows "99+".
      String num = needPayOrder != null ? transformOrderNum(needPayOrder.getNum()) : "";
      if (!StringUtils.isEmpty(num)) {
        mToBePaiedNumTv.setText(num);
        mToBePaiedNumTv.setVisibility(View.VISIBLE);
      } else {
        mToBePaiedNumTv.setText("");
        mToBePaiedNumTv.setVisibility(View.GONE);
      }
    }

    FtMineBean.PackageStatus willdeliver = data.getMyPackage().getWillDeliver();
    {
      String num = willdeliver != null ? transformOrderNum(willdeliver.getNum()) : "";
      if (!StringUtils.isEmpty(num)) {
        mToBeDispatchedNumTv.setText(num);
        mToBeDispatchedNumTv.setVisibility(View.VISIBLE);
      } else {
        mToBeDispatchedNumTv.setText("");
        mToBeDispatchedNumTv.setVisibility(View.GONE);
      }
    }

    FtMineBean.PackageStatus willRecive = data.getMyPackage().getWillRecive();

    {
      String num = willRecive != null ? transformOrderNum(willRecive.getNum()) : "";
      if (!StringUtils.isEmpty(num)) {
        mToBeSignedNumTv.setText(num);
        mToBeSignedNumTv.setVisibility(View.VISIBLE);
      } else {
        mToBeSignedNumTv.setText("");
        mToBeSignedNumTv.setVisibility(View.GONE);
      }
    }

    FtMineBean.PackageStatus willReview = data.getMyPackage().getWillReview();


    {
      String num = willReview != null ? transformOrderNum(willReview.getNum()) : "";
      if (!StringUtils.isEmpty(num)) {
        mToBeCommentNumTv.setText(num);
        mToBeCommentNumTv.setVisibility(View.VISIBLE);
      } else {
        mToBeCommentNumTv.setText("");
        mToBeCommentNumTv.setVisibility(View.GONE);
      }

    }

  }

  /**
   * Maps a raw count string to badge text: empty input or a parsed value of zero or less gives "",
   * 1 to 99 returns the input string unchanged, and anything larger returns "99+".
   */
  private String transformOrderNum(String s) {

    if (!StringUtils.isEmpty(s)) {
      int i = NumberUtils.parseInt(s);
      if (i <= 0) return "";

      if (i <= 99) {
        return s;
      } else {
        return "99+";
      }
    }

    return "";
  }

  @Override
  public void onClick(View v) {
    // When the user is not logged in, a tap opens SMS login instead, and neither routing nor the
    // pingback happens.
    if (!UserInfoGetter.getInstance().hasLogin()) {
      ActivityRouter.launchSmsLoginActivity(getActivity());
      return;
    }


    FtMineBean data = (FtMineBean) getData();
    // With no bean or package loaded, a tap does nothing at all, not even a pingback.
    if (data == null || data.getMyPackage() == null) return;

    switch (v.getId()) {
      case R.id.fl_needpayorder:
        // A null status object skips routing, but the click pingback below is still sent.
        if (data.getMyPackage().getNeedPayOrder() != null) {
          TargetRouter.getInstance().dispatchTargetWithoutCallback(getContext(), data.getMyPackage().getNeedPayOrder().getTarget());
        }
        PingbackSender.sendClickEvent(PingbackSender.mePage, "fourtry_wd_dd", "fourtry_wd_dd_dfk");
        break;
      case R.id.fl_willdeliver:
        if (data.getMyPackage().getWillDeliver() != null) {
          TargetRouter.getInstance().dispatchTargetWithoutCallback(getContext(), data.getMyPackage().getWillDeliver().getTarget());
        }
        PingbackSender.sendClickEvent(PingbackSender.mePage, "fourtry_wd_dd", "fourtry_wd_dd_dfh");
        break;
      case R.id.fl_willreceive:
        if (data.getMyPackage().getWillRecive() != null) {
          TargetRouter.getInstance().dispatchTargetWithoutCallback(getContext(), data.getMyPackage().getWillRecive().getTarget());
        }
        PingbackSender.sendClickEvent(PingbackSender.mePage, "fourtry_wd_dd", "fourtry_wd_dd_dsh");
        break;
      case R.id.fl_willreview:
        if (data.getMyPackage().getWillReview() != null) {
          TargetRouter.getInstance().dispatchTargetWithoutCallback(getContext(), data.getMyPackage().getWillReview().getTarget());
        }
        PingbackSender.sendClickEvent(PingbackSender.mePage, "fourtry_wd_dd", "fourtry_wd_dd_dpj");
        break;
      // Unlike the four status cells, this routes straight to the package target and has no null
      // check on a status object.
      case R.id.mMoreOrderTv:
        TargetRouter.getInstance().dispatchTargetWithoutCallback(getContext(), data.getMyPackage().getTarget());
        PingbackSender.sendClickEvent(PingbackSender.mePage, "fourtry_wd_dd", "fourtry_wd_dd_ddan");
        break;
    }
  }
}

/*
 * Renders a rich-text content card, item 1022 spanning 2 columns, with a title, the author's
 * avatar, nickname and role icon, and a like count with a like button. The cover's height follows
 * the image's aspect ratio. Likes are not sent from here: a tap on the like area posts message
 * 1002 with the local position and a callback to the fragment, and that callback restores the
 * button once the fragment reports back. An ItemIdSetViewModel shared by the fragment decides
 * whether a content id's like button starts disabled.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.ui.contentpage.ItemIdSetViewModel;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 1022, spanCount = 2)
public class RichTextItemView extends BaseContentCardView {

    private UiImageView iv_cover;
    private TextView tv_title;

    private UiImageView iv_headerIcon;
    private TextView tv_nickname;
    private TextView tv_likedCount;
    private RelativeLayout rl_like;
    private RelativeLayout rl_body;
    private ImageView iv_liked;
    private ItemIdSetViewModel mViewModel;

    public RichTextItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
        // ViewModelProviders.of(fragment) returns the same ItemIdSetViewModel to every item view
        // of this fragment, so the set of selected ids is shared across the list and outlives
        // recycled views.
        mViewModel = ViewModelProviders.of(fragment).get(ItemIdSetViewModel.class);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_richtext;
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        rl_body = view.findViewById(R.id.rl_body);
        iv_cover = view.findViewById(R.id.iv_cover);
        tv_title = view.findViewById(com.iqiyi.payment.R.id.tv_title);
        iv_headerIcon = view.findViewById(R.id.iv_headerIcon);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        rl_like = view.findViewById(R.id.rl_like);
        tv_likedCount = view.findViewById(R.id.tv_likedCount);
        iv_liked = view.findViewById(R.id.iv_liked);
    }

    private AnimationDrawable animationDrawable;

    @Override
    public void onAttached() {
        super.onAttached();
        // Each attach reports the position as message 1001 and sends a list pingback with
        // contentId when data is bound.
        getFragment().obtainMessage(1001, getPosition());
        HomeContentItem data = (HomeContentItem) getData();
        if (data != null) {
            PingbackSender.sendEventWithRSeat(PingbackSender.storyPage, "list", data.contentId);
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            final HomeContentItem item = (HomeContentItem) getData();
            loadingImage(iv_cover, item.image);

            setText(tv_title, item.title);

            loadingImage(iv_headerIcon, item.icon);
            setText(tv_nickname, item.nickName);
            Drawable levelIcon = Rainbower.getRoleDrawable(getContext(), Rainbower.getRole(item.role));
            if (levelIcon != null) {
                // The role icon is drawn 12 by 12 dp at the right of the nickname; with no icon,
                // both drawable and padding are cleared so a recycled view does not keep the
                // previous author's badge.
                levelIcon.setBounds(0, 0, DeviceUtil.dip2px(12), DeviceUtil.dip2px(12));
                tv_nickname.setCompoundDrawables(null, null, levelIcon, null);
                tv_nickname.setCompoundDrawablePadding(DeviceUtil.dip2px(0.9f));
            } else {
                tv_nickname.setCompoundDrawables(null, null, null, null);
                tv_nickname.setCompoundDrawablePadding(0);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_cover.getLayoutParams();
            // The cover keeps the image's aspect at a base width of 172.5 before getUiPx converts
            // it. For a 345 by 690 image the height is 690 * 172.5 / 345 = 345. A width of 0 or
            // less falls back to a square 172.5, which also avoids dividing by zero.
            layoutParams.height = getUiPx(item.imgWidth > 0 ? (item.imgHeight * 172.5f / item.imgWidth) : 172.5f);
            iv_cover.setLayoutParams(layoutParams);

            setText(tv_likedCount, DataUtil.formatNum(item.likeNum));
            // Content ids marked in the view model keep the like area disabled and leave the icon
            // as it is; otherwise the icon follows likeStatus, and only 1 counts as liked.
            if (!mViewModel.isSelected(item.contentId)) {
                rl_like.setEnabled(true);
                iv_liked.setImageResource(item.likeStatus == 1 ? R.mipmap.ic_liked : R.mipmap.ic_like);
            } else {
                rl_like.setEnabled(false);
            }

            rl_like.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    if (!(UserInfoGetter.getInstance().hasLogin())) {
                        ActivityRouter.launchSmsLoginActivity(getActivity());
                    } else {
                        // Disabling first stops repeated taps from posting several 1002 messages
                        // while one is still pending.
                        rl_like.setEnabled(false);
                        getFragment().obtainMessage(1002, getLocalPosition(), new BaseUiFragment.RvCallBack() {
                            @Override
                            public void OnFinished(int position, Object v) {
                                // By the time the callback runs, the view may hold another item.
                                // Comparing getData() with the captured item by reference means
                                // only the same binding is re-enabled and redrawn.
                                if (rl_like != null && getData() == item) {
                                    rl_like.setEnabled(true);
                                    iv_liked.setImageResource(item.likeStatus == 1 ? R.mipmap.ic_liked : R.mipmap.ic_like);
                                }
                            }
                        });
                    }
                }
            });

            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), item.target);
                    // The pingback records a picture click for this contentId under the list seat,
                    // after the target has been dispatched.
                    PingbackSender.sendEvent(PingbackSender.storyPage, "list", "picture", item.contentId);
                }
            });
        } else {
            // Every field and both listeners are cleared so a recycled view neither shows nor acts
            // on the previous item.
            tv_title.setText("");
            loadingImage(iv_cover, "");
            getView().setOnClickListener(null);
            tv_nickname.setText("");
            tv_likedCount.setText("");
            loadingImage(iv_headerIcon, "");
            rl_like.setOnClickListener(null);
        }
    }
}

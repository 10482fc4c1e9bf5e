/*
 * Renders a two-span card for one live content item. initView looks up the child views once, and
 * setView fills them from the bound UiContentInfo each time data is bound. setView sizes the cover
 * by the item's scale type, loads the cover and avatar images, and sets a click that routes to the
 * item's target and logs a click pingback. onAttached reports the card's position to the fragment
 * and sends an impression pingback. With no data bound, the texts, images and click listener are
 * reset so a recycled view shows nothing stale.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;
import com.iqiyi.mall.rainbow.util.TargetRouter;
import com.iqiyi.payment.R;

@RvItem(id = 1002, spanCount = 2)
public class LiveItemView extends BaseContentCardView {

    private UiImageView imageView;
    private UiImageView iv_headerIcon;
    private TextView tv_title;
    /**
     * Protected, unlike the other views, so subclasses can reach the nickname view.
     */
    protected TextView tv_nikename;
    private TextView tv_liveCount;

    public LiveItemView(BaseUiFragment fragment, ViewGroup container) {
        super(fragment, container);
    }

    protected void initView(Context context, View view) {
        super.initView(context, view);

        tv_title = view.findViewById(R.id.tv_title);
        imageView = view.findViewById(com.iqiyi.mall.rainbow.R.id.imageView);
        iv_headerIcon = view.findViewById(com.iqiyi.mall.rainbow.R.id.iv_headerIcon);
        tv_nikename = view.findViewById(com.iqiyi.mall.rainbow.R.id.tv_nikename);
        tv_liveCount = view.findViewById(com.iqiyi.mall.rainbow.R.id.tv_liveCount);

        tv_title = view.findViewById(R.id.tv_title);

        setNumberTypeface(tv_liveCount);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Posts message 1001 with this card's adapter position to the fragment every time the card
        // is attached.
        getFragment().obtainMessage(1001, getPosition());
        UiContentInfo c = (UiContentInfo) getData();
        if (c != null) {
            // The impression pingback is keyed by content id and only sent when data is bound.
            PingbackSender.sendEventWithRSeat(PingbackSender.storyPage, "list", c.id);
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    @Override
    protected int attachLayoutId() {
        return com.iqiyi.mall.rainbow.R.layout.item_content_live;
    }

    protected void setView() {
        if (getData() != null) {
            final UiContentInfo c = (UiContentInfo) getData();

            // All three heights are one base scaled by aspect ratio: 172.5 × 16/9 ≈ 306.67 and
            // 172.5 × 3/4 = 129.375, so any other scale type gets the square default.
            int height = getUiPx(172.50f);
            switch (c.scaleType) {
                case SCALE_9_16:
                    height = getUiPx(306.66666f);
                    break;
                case SCALE_4_3:
                    height = getUiPx(129.375f);
                    break;
            }

            // The existing params are mutated and set again, because setLayoutParams is what makes
            // the view lay itself out with the new height.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = height;
            imageView.setLayoutParams(params);

            setText(tv_title, c.title);
            setText(tv_nikename, c.nickname);
            tv_liveCount.setText(DataUtil.formatNum(c.liveCount));

            loadingImage(imageView, c.imgUrl);
            loadingImage(iv_headerIcon, c.userAvatar);

            // A new listener replaces the previous one on every bind, and it captures this bind's
            // item, so a recycled card never routes to an earlier item's target.
            this.getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), c.target);
                    PingbackSender.sendEvent(PingbackSender.storyPage, "list", "bocast", c.id);
                }
            });

            //昵称后面显示角色图标

            Drawable drawable = Rainbower.getRoleDrawable(getContext(), c.mUserRole);
            if(drawable!=null){
                // setCompoundDrawables draws by the drawable's own bounds, so the 12dp bounds must
                // be set first or the icon would not be shown at the intended size.
                drawable.setBounds(0,0, DeviceUtil.dip2px(12),DeviceUtil.dip2px(12));
                tv_nikename.setCompoundDrawables(null,null,drawable,null);
                tv_nikename.setCompoundDrawablePadding(DeviceUtil.dip2px(3));
            }else{
                // Clearing the icon and padding keeps a recycled view from showing the previous
                // user's role.
                tv_nikename.setCompoundDrawables(null,null,null,null);
                tv_nikename.setCompoundDrawablePadding(0);
            }
        } else {
            tv_title.setText("");
            tv_nikename.setText("");
            tv_liveCount.setText("");

            loadingImage(imageView, "");
            loadingImage(iv_headerIcon, "");
            this.getView().setOnClickListener(null);
        }
    }
}

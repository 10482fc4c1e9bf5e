/*
 * Lists fans with avatar, role badge, nickname and a follow control, with footer rows mixed in.
 * Each FansItem carries its own view type and payload: types 0 and 3 get the fans layout and a
 * FansViewHolder, and type 2 gets the footer layout and a ShopProductViewHolder. Taps on a fans
 * row reach the adapter's OnFansActionListener with the fan and the holder. The listener can then
 * call showFollowedState on that holder to switch it to the followed look without a rebind.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.fans;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.common.base.adapter.BaseViewHolder;
import com.iqiyi.mall.common.base.adapter.RecyclerBaseAdapter;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.RainbowFans;
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.ShopProductViewHolder;

import java.util.List;

public class FansAdapter extends RecyclerBaseAdapter<FansItem, BaseViewHolder> {


    /**
     * May stay null; each click handler checks it before calling, so taps are ignored until
     * setListener is called.
     */
    public OnFansActionListener listener;

    public FansAdapter(Context context, List<FansItem> dataList) {
        super(dataList);
    }

    @Override
    public void operatorViewHolder(BaseViewHolder BaseViewHolder, int position) {
        BaseViewHolder.bindViewHolder(mData.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // The item decides its own view type, so itemType alone picks the layout and holder below.
        return mData.get(position).itemType;
    }

    public void setListener(OnFansActionListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder generateViewHolder(View itemView, int viewType) {
        // Type 3 shares the layout and holder with type 0; the two differ only in which follow
        // control bindViewHolder shows.
        if (viewType == 0 || viewType == 3) {
            return new FansViewHolder(itemView, this);
        } else if (viewType == 2) {
            return new ShopProductViewHolder(itemView);
        }

        return null;
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 2) {
            return R.layout.vh_list_footer;
        } else if (viewType == 0 || viewType == 3) {
            return R.layout.vh_rainbow_fans_item;
        }

        return 0;
    }

    public static class FansViewHolder extends BaseViewHolder<FansAdapter, FansItem> {

        public SimpleDraweeView avatar;
        public TextView nickname;
        public ImageView roleIcon;
        public LinearLayout rootLayout;
        public RelativeLayout container;
        public LinearLayout followRoot;
        public LinearLayout followLayout;
        public TextView followText;
        public ImageView followArrow;


        public FansViewHolder(View itemView, FansAdapter adapter) {
            super(itemView, adapter);
            avatar = itemView.findViewById(R.id.sdv_star);
            nickname = itemView.findViewById(R.id.tv_star_name);
            TextView tv_id = itemView.findViewById(R.id.tv_id);
            ImageView iv_gener = itemView.findViewById(R.id.iv_gener);
            container = itemView.findViewById(R.id.container);
            LinearLayout nodata = itemView.findViewById(R.id.ll_uhp_followed);
            LinearLayout discoverstarlayout = itemView.findViewById(R.id.ll_uhp_follow);

            roleIcon = itemView.findViewById(R.id.iv_rainbower_role);
            rootLayout = itemView.findViewById(R.id.ll_root);
            followRoot = itemView.findViewById(R.id.ll_ft_follow_root);
            followLayout = itemView.findViewById(R.id.ll_ft_follow);
            followText = itemView.findViewById(R.id.tv_ft_huifen);
            followArrow = itemView.findViewById(R.id.iv_ft_jiantou);


        }

        @Override
        public void bindViewHolder(FansItem fansItem, int position) {
            // The payload must be a RainbowFans for fans rows or the cast throws; a null payload
            // returns early and leaves the views and listeners of the previous binding in place.
            RainbowFans fans = (RainbowFans) fansItem.data;
            if (fans == null) {
                return;
            }
            // With an empty icon no load is issued, and the avatar is cleared.
            if (!StringUtils.isEmpty(fans.getIcon()))
                FrescoUtil.loadingImage(avatar, fans.getIcon());
            else
                avatar.setImageURI((String) null);

            // Badges are checked in order brand, then fourtry, then any non-normal role, so a fan
            // matching more than one gets the first badge; a normal fan has the badge hidden.
            if (fans.isBrand()) {
                roleIcon.setVisibility(View.VISIBLE);
                roleIcon.setImageResource(R.drawable.ft_my_title_brand_40_2x);
            } else if (fans.isFourtry()) {
                roleIcon.setVisibility(View.VISIBLE);
                roleIcon.setImageResource(R.drawable.ft_my_title_fourtry_40_2x);
            } else if (!fans.isNormalRainbower()) {
                roleIcon.setVisibility(View.VISIBLE);
                roleIcon.setImageResource(R.drawable.ft_icon_title_small40x40_2x);
            } else {
                roleIcon.setVisibility(View.GONE);
            }
            nickname.setText(fans.getNickname());

            // The login check comes first, so the ids are compared only for a logged-in user;
            // getId must not be null here or equals throws.
            if (UserInfoGetter.getInstance().hasLogin() &&
                    fans.getId().equals(UserInfoGetter.getInstance().getUserId())) {
                //添加自己不显示关注按钮
                followRoot.setVisibility(View.GONE);
                // Your own row looks like an already-followed row: follow control hidden, arrow
                // shown.
                followArrow.setVisibility(View.VISIBLE);

            } else {
                if (fans.isFollowing()) {
                    followRoot.setVisibility(View.GONE);
                    followArrow.setVisibility(View.VISIBLE);
                } else {
                    followArrow.setVisibility(View.GONE);
                    followRoot.setVisibility(View.VISIBLE);
                    // For an unfollowed fan, a type 3 row shows the text control while a type 0
                    // row shows the layout control.
                    if (getItemViewType() == 3) {
                        followLayout.setVisibility(View.GONE);
                        followText.setVisibility(View.VISIBLE);
                    } else {
                        followLayout.setVisibility(View.VISIBLE);
                        followText.setVisibility(View.GONE);
                    }
                }
            }


            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the whole row and tapping the container both lead to onFansClick.
                    if (getAdapter().listener != null) {
                        LogUtils.DebugTick();
                        getAdapter().listener.onFansClick(fans, FansViewHolder.this);
                    }
                }
            });

            followRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.DebugTick();
                    if (getAdapter().listener != null) {
                        // isFollowing is read at tap time, so a followed fan's control opens the
                        // fan instead of following again.
                        if (!fans.isFollowing()) {
                            getAdapter().listener.onFollowClick(fans, FansViewHolder.this);
                        } else {
                            getAdapter().listener.onFansClick(fans, FansViewHolder.this);
                        }
                    }
                }
            });


            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapter().listener != null) {
                        LogUtils.DebugTick();
                        getAdapter().listener.onFansClick(fans, FansViewHolder.this);
                    }
                }
            });


        }

        /**
         * Matches the followed branch of bindViewHolder but leaves the fan data untouched, so a
         * later rebind goes by isFollowing again.
         */
        public void showFollowedState() {
            followRoot.setVisibility(View.GONE);
            followArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the host to handle row and follow taps; each call gets the fan and the holder
     * that was tapped.
     */
    public interface OnFansActionListener {
        void onFansClick(RainbowFans fans, FansViewHolder vh);

        void onFollowClick(RainbowFans fans, FansViewHolder vh);
    }

}

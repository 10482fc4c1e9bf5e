/*
 * Binds a HomeUser to a recommended-blogger card, registered as item 1014 spanning 3 columns, with
 * avatar, role badge, name, recommendation text and a follow button. setView draws the card and
 * calls updateFollowStatus, which either locks the button in its followed look or installs a
 * FollowClick on the follow layout. FollowClick calls follow to send the request, and
 * FollowCallback calls updateFollowStatus again with the result, so this class holds the button's
 * state for the whole round trip.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.net.RetrofitCallback;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.home.HomeUser;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

@RvItem(id = 1014, spanCount = 3)
public class RecommendBloggerItemView extends BaseRvItemView {
    private UiImageView mAvatar;
    private ImageView mRole;
    private TextView mName;
    private TextView mInfo;
    private FrameLayout mFollowLayout;
    /**
     * Package-visible so FollowClick can disable it while a request is pending.
     */
    ImageView mFollow;

    public RecommendBloggerItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    /**
     * Wraps the id as a string in a RainbowerReq and enqueues the followUser call; the callback
     * runs once the request completes or fails.
     */
    final void follow(long userid, RetrofitCallback callback) {
        Rainbower.RainbowerReq req = new Rainbower.RainbowerReq(String.valueOf(userid));
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).followUser(req).enqueue(callback);
    }

    final void updateFollowStatus(HomeUser user) {
        // Any followStatus other than 1 counts as not followed, so 0 and 2 both show the follow
        // button and get a new FollowClick.
        boolean isfollowed = user.followStatus == 1;
        mFollowLayout.setBackgroundResource(isfollowed ? R.drawable.shape_rectangle_stroke_black : R.color.black);
        mFollow.setBackgroundResource(isfollowed ? R.drawable.fourtry_social_gz_followed : R.drawable.fourtry_social_gz_follow);

        if (isfollowed) {
            mFollow.setEnabled(false);
            // With the listener removed, a followed user cannot be followed again from this card.
            mFollowLayout.setOnClickListener(null);
        } else {
            mFollow.setEnabled(true);
            mFollowLayout.setOnClickListener(new FollowClick(this, user));
        }
    }

    @Override
    protected void initView(Context context, View view) {
        mAvatar = view.findViewById(R.id.iv_avatar);
        mRole = view.findViewById(R.id.iv_role);
        mName = view.findViewById(R.id.tv_name);
        mInfo = view.findViewById(R.id.tv_info);
        mFollowLayout = view.findViewById(R.id.layout_follow);
        mFollow = view.findViewById(R.id.iv_follow);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_recommend_blogger;
    }

    @Override
    protected void setView() {
        HomeUser item = (HomeUser) getData();

        FrescoUtil.loadingImage(mAvatar, item.icon);

        // When the role maps to no drawable, the badge is hidden with INVISIBLE, which keeps its
        // space in the layout.
        Drawable drawable = Rainbower.getRoleDrawable(getContext(), Rainbower.getRole(item.role));
        if (drawable != null) {
            mRole.setImageDrawable(drawable);
            mRole.setVisibility(View.VISIBLE);
        } else {
            mRole.setVisibility(View.INVISIBLE);
        }

        mName.setText(item.nickName);
        mInfo.setText(item.recommend);

        updateFollowStatus(item);

        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card opens the user homepage only when target, its bizParams and a
                // non-empty userid are all present; otherwise the tap does nothing.
                if (item != null && item.target != null && item.target.getBizParams() != null && !StringUtils.isEmpty(item.target.getBizParams().getUserid())) {
                    ActivityNavigator.openUserHomepage(getContext(), item.target.getBizParams().getUserid());
                }
            }
        });
    }
}

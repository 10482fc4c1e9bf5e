/*
 * Shows up to three recommended users in one card, each row offering navigation to the user and a
 * follow button. Row views are inflated lazily on the first setView and kept in userHolders. Each
 * later setView detaches and clears all rows, then re-adds and binds only as many rows as the
 * bound HomeContentItem has users. Pressing follow requires login; otherwise the button is
 * disabled and follow() sends a followUser request. The nested callback toasts the result and
 * redraws the button from the user's followStatus, which it sets to 1 on success.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.net.CheckResponseUtil;
import com.iqiyi.mall.net.RetrofitCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.beans.home.HomeUser;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;
import com.iqiyi.mall.rainbow.util.TargetRouter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * @description 多人推荐
 */
@RvItem(id = 1024, spanCount = 2)
public class MultiUserItemView extends BaseContentCardView {

    /**
     * Caps the number of rows; the holder list is presized to it.
     */
    private static final int MAX_USER_SIZE = 3;

    /**
     * Holders are created once and reused on every rebind; the holder at index i always shows the
     * i-th user.
     */
    private final List<UserHolder> userHolders = new ArrayList<>(MAX_USER_SIZE);
    private LinearLayout userGroup;

    public MultiUserItemView(BaseUiFragment fragment, ViewGroup container) {
        super(fragment, container);
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        userGroup = view.findViewById(R.id.ly_user_group);
        setHeight(rl_body, 294, 1);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        getFragment().obtainMessage(1001, getPosition());
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_multi_user;
    }

    @Override
    protected void setView() {
        // The list is empty only on the first bind, so rows are inflated once. attachToRoot is
        // false, so the rows are not yet in userGroup; the binding loop adds them.
        if (userHolders.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < MAX_USER_SIZE; i++) {
                View userItem = inflater.inflate(R.layout.item_content_multi_user_row, userGroup, false);
                userHolders.add(new UserHolder(userItem));
            }
        }

        // Clearing runs before the data check, so a card with null data or no users shows no rows
        // at all.
        clearUserHolder();

        if (getData() != null) {
            HomeContentItem data = (HomeContentItem) getData();
            List<HomeUser> users = data.userList;

            if (users != null && !users.isEmpty()) {
                // For example, 5 users give 3 rows and 2 users give 2 rows; the unused third
                // holder stays cleared and detached.
                int count = Math.min(MAX_USER_SIZE, users.size());
                for (int i = 0; i < count; i++) {
                    UserHolder holder = userHolders.get(i);
                    // The row must be re-added on every bind because clearUserHolder removed all
                    // rows from the group.
                    userGroup.addView(holder.rowView);
                    holder.bind(users.get(i));
                }
            }
        }
    }

    /**
     * Sends the uid as a string in a RainbowerReq; enqueue is asynchronous, so the callback runs
     * later and this method returns at once.
     */
    final void follow(long userId, RetrofitCallback callback) {

        Rainbower.RainbowerReq req = new Rainbower.RainbowerReq(String.valueOf(userId));
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class)
                .followUser(req).enqueue(callback);
    }

    /**
     * Every holder is cleared, including ones not shown, so none keeps the listeners or images of
     * an earlier bind.
     */
    private void clearUserHolder() {
        userGroup.removeAllViews();
        for (UserHolder holder : userHolders) {
            holder.clear();
        }
    }

    /**
     * An inner class, so rows can use the card's getContext, getActivity and loadingImage.
     */
    class UserHolder {

        View rowView;
        TextView followButton;
        UiImageView headerIcon;
        ImageView roleIcon;
        TextView nicknameText;
        TextView recommendText;

        UserHolder(View itemView) {
            this.rowView = itemView;
            this.headerIcon = itemView.findViewById(R.id.iv_headerIcon);
            this.roleIcon = itemView.findViewById(R.id.iv_role);
            this.nicknameText = itemView.findViewById(R.id.tv_nickname);
            this.recommendText = itemView.findViewById(com.iqiyi.payment.R.id.tv_title);
            this.followButton = itemView.findViewById(R.id.tv_follow);
        }

        final void updateFollowState(HomeUser user) {
            // Only followStatus 1 counts as followed; any other value shows the FOLLOW state.
            boolean hasFollowed = (user.followStatus == 1);
            followButton.setText((hasFollowed ? "FOLLOWED" : "FOLLOW"));
            followButton.setTextColor(MultiUserItemView.this.getContext().getResources().getColor(hasFollowed ? R.color.color_999999 : R.color.color_ff36d4b5));

            // A followed user gets a disabled button with no listener and the grey stroke, so it
            // cannot be followed twice.
            if (hasFollowed) {
                followButton.setEnabled(false);
                followButton.setBackgroundDrawable(null);
                followButton.setOnClickListener(null);
                followButton.setBackgroundResource(R.drawable.bg_stroke_9);
            } else {
                followButton.setEnabled(true);
                followButton.setBackgroundResource(R.drawable.bg_stroke_ff36d4b5);
                // follow
                FollowClickListener followClickListener = new FollowClickListener(this, user);
                followButton.setOnClickListener(followClickListener);
            }
        }

        void bind(final HomeUser user) {
            // user item click
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), user.target);
                }
            });

            loadingImage(headerIcon, user.icon);
            // The role string is mapped to a role, then to a drawable; a null drawable leaves the
            // icon empty.
            roleIcon.setImageDrawable(Rainbower.getRoleDrawable(getContext(), Rainbower.getRole(user.role)));
            nicknameText.setText(user.nickName);
            recommendText.setText(user.recommend);
            updateFollowState(user);
        }

        /**
         * Resets what bind sets so an unused holder shows nothing; updateFollowState restores the
         * button's enabled state and colour on the next bind.
         */
        void clear() {
            rowView.setOnClickListener(null);
            loadingImage(headerIcon, "");
            roleIcon.setImageDrawable(null);
            nicknameText.setText("");
            recommendText.setText("");
            followButton.setText("");
            followButton.setBackgroundDrawable(null);
            followButton.setOnClickListener(null);
        }

        /**
         * The callback writes followStatus into this same HomeUser from the data's userList, so a
         * later rebind of the same data still shows the user as followed.
         */
        class FollowClickListener implements View.OnClickListener {
            private final UserHolder holder;
            private final HomeUser user;

            FollowClickListener(UserHolder holder, HomeUser user) {
                this.holder = holder;
                this.user = user;
            }

            @Override
            public void onClick(View v) {
                // A logged-out user is sent to SMS login and no request is made, so the button
                // stays enabled.
                if (!UserInfoGetter.getInstance().hasLogin()) {
                    ActivityRouter.launchSmsLoginActivity(MultiUserItemView.this.getActivity());
                    return;
                }

                // disabled follow button
                holder.followButton.setEnabled(false);
                // The button stays disabled while the request is in flight; onResponse and
                // onFailure both restore it via updateFollowState.
                MultiUserItemView.this.follow(user.uid, new FollowCallback());
            }

            /**
             * Nested so it can reach the listener's holder and user.
             */
            class FollowCallback extends RetrofitCallback<BaseResponse> {

                @Override
                public void onFailure(Throwable t) {
                    CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);

                    String msg = getContext().getString(R.string.content_follow_failed);
                    // For example, code "999" with a non-empty toastMsg shows that message; any
                    // other code, or an empty toastMsg, keeps the generic failure text.
                    if ((TextUtils.equals(checkResult.code, "408")
                            || TextUtils.equals(checkResult.code, "999"))
                            && !TextUtils.isEmpty(checkResult.toastMsg)) {
                        msg = checkResult.toastMsg;
                    }
                    getFragment().showToast(msg);

                    // re-enable follow button for retry
                    holder.updateFollowState(user);
                }

                @Override
                public void onResponse(Response<BaseResponse> response) {
                    String msg;
                    CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                    // On success followStatus becomes 1, so the redraw below disables the button.
                    // Otherwise the status is unchanged and the redraw enables the button again.
                    if (checkResult.isSucess) {
                        user.followStatus = 1;
                        msg = getContext().getString(R.string.content_follow_success);
                    } else {
                        msg = getContext().getString(R.string.content_follow_failed);
                    }
                    getFragment().showToast(msg);

                    // update follow state
                    holder.updateFollowState(user);
                }
            }
        }
    }
}

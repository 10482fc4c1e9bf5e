/*
 * Shows one button on a user's homepage that publishes when the page belongs to the signed-in user
 * and follows otherwise. setUserBean stores the bean, updateView reads it to pick the icon and
 * label, and the click handler reads the same bean again to choose its action. A follow click goes
 * straight to the fragment. A publish click first sends a pingback and checks the posting switches
 * in AppConfig. Both actions end in the same fragment message code, 2000. showAnimation and
 * dismissAnimation slide the view in and out, and dismissal waits for the slide to end.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.base.UiBaseView;
import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.AnimUtil;
import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserBean;

//有用户时的发布、关注
public class FtPublishFollowView extends UiBaseView {
    LinearLayout publishLayout;
    ImageView publishIcon;
    TextView publishText;
    /**
     * Shared by updateView and the click handler. It is null until setUserBean is called, and in
     * that state updateView leaves the button as the layout defines it.
     */
    FtUserBean userBean;

    public FtPublishFollowView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.ft_view_userhomepage_publish_follow_btn;
    }

    @Override
    protected void initView(Context context, View view) {
        publishLayout = view.findViewById(R.id.ll_publish);
        publishIcon = view.findViewById(R.id.iv_publish);
        publishText = view.findViewById(R.id.tv_publish);
        // A click reads userBean.infoDetail.id, so a bean with infoDetail must be set before the
        // button can be tapped.
        publishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On someone else's page the button follows: no publish pingback or posting switch.
                if (!UserInfoGetter.getInstance().isMe(userBean.infoDetail.id)) {
                    getFragment().obtainMessage(2000);
                    return;
                }
                PingbackSender.sendEvent(PingbackSender.myHomePage, PingbackSender.myHomeSecondPage, "fourtry_myhome_post", "");
                // Publishing is allowed when either the article or the video input box is enabled.
                // With both off, the user gets a maintenance toast and the fragment gets no
                // message.
                if (AppConfig.getInstance().isArticleInputBoxEnable() || AppConfig.getInstance().isVideoInputBoxEnable()) {

                    getFragment().obtainMessage(2000);
                } else {
                    ToastUtils.showText(FtPublishFollowView.this.getActivity(), R.string.system_under_maintenance);
                }


            }
        });

    }

    @Override
    public void showAnimation() {
        AnimUtil.showTranslateAnimation(getView(), 0, 0, 2, 0, 500, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void dismissAnimation() {
        // Uses the same helper as showAnimation with the last two position arguments swapped, so
        // the slide runs in reverse.
        AnimUtil.showTranslateAnimation(getView(), 0, 0, 0, 2, 500, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // dismiss runs here, in onAnimationEnd, so the view is removed only once the slide
                // has finished.
                FtPublishFollowView.this.dismiss();


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void updateView() {
        super.updateView();
        // Without a bean or its infoDetail nothing changes, so the labels from the previous call
        // or from the layout stay.
        if (userBean != null && userBean.infoDetail != null) {
            if (UserInfoGetter.getInstance().isMe(userBean.infoDetail.id)) {
                // NumberUtils.parseInt turns the string count into an int: "3" gives 3 and shows
                // "发布", while "0" falls through to the first-post label. Both branches keep the
                // same icon and colors, and only the text differs.
                if (NumberUtils.parseInt(userBean.postCount) > 0) {//已有动态时显示
                    publishIcon.setImageResource(R.drawable.ft_social_gz_photo_3x);
                    publishText.setText("发布");
                    publishText.setTextColor(getActivity().getResources().getColor(R.color.black));
                    publishLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                } else {
                    publishIcon.setImageResource(R.drawable.ft_social_gz_photo_3x);
                    publishText.setText("发布我的第一条动态");
                    publishText.setTextColor(getActivity().getResources().getColor(R.color.black));
                    publishLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                }

            }
            //关注
            else {
                // Anyone else's page gets the follow icon and label. Tapping it sends only message
                // 2000, with no pingback.
                publishIcon.setImageResource(R.drawable.ft_social_gz_follow_3x);
                publishText.setText("关注");
                publishText.setTextColor(getActivity().getResources().getColor(R.color.black));
                publishLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            }
        }
    }


    /**
     * Only stores the reference; the button changes on the next updateView.
     */
    public void setUserBean(FtUserBean bean) {
        userBean = bean;
    }
}

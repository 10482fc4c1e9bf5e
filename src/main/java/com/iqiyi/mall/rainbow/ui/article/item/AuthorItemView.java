/*
 * Article header showing the author's avatar, nickname, role icon and follow button. The button is
 * hidden when isFollowing parses above zero, or when the logged-in user is the author. lastArticle
 * keeps the previously bound article, so setView can detect a change in follow state and play the
 * follow animation. The follow click listener also checks lastArticle before sending message 1301
 * to the fragment. The avatar and nickname both open the author's homepage.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.article.ArticleBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

/**
 * 帖子头部
 */
@RvItem(id = 1203)
public class AuthorItemView extends BaseRvItemView {
    private UiImageView iv_header;
    private ImageView iv_follow;
    private TextView tv_nickname;
    private UiImageView iv_role;
    /**
     * Set only by setView with non-null data; the follow click listener dereferences it, so a bind
     * must happen before a click.
     */
    private ArticleBean lastArticle;

    public AuthorItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        iv_header = findViewById(R.id.iv_header);
        iv_follow = findViewById(R.id.iv_follow);
        tv_nickname = findViewById(R.id.tv_nickname);
        iv_role = view.findViewById(R.id.iv_role);
        iv_follow.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                // Clicks are ignored when the last bound article is already followed or belongs to
                // the logged-in user.
                if ((DataUtil.parseInt(lastArticle.isFollowing) > 0)
                        || (UserInfoGetter.getInstance().hasLogin() && DataUtil.equals(lastArticle.authorId, UserInfoGetter.getInstance().getUserId())))  {
                    return;
                }
                // The follow request is handed to the fragment as message 1301.
                getFragment().obtainMessage(1301);
            }
        });
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_article_author;
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }

    @Override
    protected void setView() {
        // For null data, only the avatar and the click handlers are reset; the follow button, role
        // icon and nickname keep their previous state.
        if (getData() == null) {
            loadingImage(iv_header, "");
            iv_header.setOnClickListener(null);
            tv_nickname.setOnClickListener(null);
            return;
        }
        ArticleBean bean = (ArticleBean) getData();
        loadingImage(iv_header, bean.userAvatar);
        // First pass: the button is hidden when the user already follows the author or is the
        // author.
        if ((DataUtil.parseInt(bean.isFollowing) > 0)
                || (UserInfoGetter.getInstance().hasLogin() && DataUtil.equals(bean.authorId, UserInfoGetter.getInstance().getUserId())))  {
            iv_follow.setVisibility(View.GONE);
        } else {
            iv_follow.setVisibility(View.VISIBLE);
        }
        // Runs only on a rebind whose isFollowing string differs from the previous one, for
        // example "0" to "1".
        if (lastArticle != null && !TextUtils.equals(lastArticle.isFollowing, bean.isFollowing)) { // 关注状态改变时执行动画
            // The branch is chosen by the previous state. If the author was already followed or is
            // the user, only the drawable is set, and the visibility from the first pass stands.
            if ((DataUtil.parseInt(lastArticle.isFollowing) > 0)
                    || (UserInfoGetter.getInstance().hasLogin() && DataUtil.equals(lastArticle.authorId, UserInfoGetter.getInstance().getUserId())))  {
                iv_follow.setImageResource(R.drawable.ani_article_follow);
            } else {
                // The previous state was not following, so the button is forced visible again,
                // overriding a GONE from the first pass, so the animation can be seen.
                iv_follow.setVisibility(View.VISIBLE);
                iv_follow.setImageResource(R.drawable.ani_article_follow);
                ((AnimationDrawable)iv_follow.getDrawable()).start();
            }
        } else {
            // First bind or unchanged state: visibility follows the current article, and the
            // drawable is set without starting it.
            if ((DataUtil.parseInt(bean.isFollowing) > 0)
                    || (UserInfoGetter.getInstance().hasLogin() && DataUtil.equals(bean.authorId, UserInfoGetter.getInstance().getUserId())))  {
                iv_follow.setVisibility(View.GONE);
            } else {
                iv_follow.setVisibility(View.VISIBLE);
                iv_follow.setImageResource(R.drawable.ani_article_follow);
            }
        }
        // Stored for the next bind's comparison and for the follow click check.
        lastArticle = bean;
        iv_role.setImageDrawable(Rainbower.getRoleDrawable(getContext(), Rainbower.getRole(bean.role)));
        setText(tv_nickname, bean.nickName);
        // Captures this bean, so a click opens the homepage of the author bound last.
        OnViewClickListener clickListener = new OnViewClickListener() {
            @Override
            public void onClick() {
                ActivityNavigator.openUserHomepage(getContext(), bean.authorId);
            }
        };
        iv_header.setOnClickListener(clickListener);
        tv_nickname.setOnClickListener(clickListener);
    }
}

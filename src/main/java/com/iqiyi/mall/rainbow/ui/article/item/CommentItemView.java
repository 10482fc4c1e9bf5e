/*
 * Binds one comment to a list row, showing the avatar, the nickname with an optional role badge,
 * the HTML-formatted text with a reply prefix, the like count and icon, and the time. Taps on the
 * avatar or nickname open the author's homepage. Taps on the like area and the row, and a long
 * press on the row, post numbered messages carrying the comment to the owning fragment.
 * lastComment remembers the previous bind so the like icon can follow a rebind of the same
 * comment. The three protected getters let subclasses restyle the liked and unliked states.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.article.CommentBean;
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserBean;
import com.iqiyi.mall.rainbow.ui.article.CommentDialogFragment;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

@RvItem(id = 0x4bb)
public class CommentItemView extends BaseRvItemView {

    public UiImageView iv_header;
    private TextView tv_nickname;
    private TextView tv_time;
    private TextView tv_comment;
    private TextView tv_likeCount;
    private RelativeLayout rl_like;
    private ImageView iv_like;
    /**
     * Comment from the previous setView call, null before the first bind. A recycled row may hold
     * a different comment here, so setView compares ids before trusting its like state.
     */
    private CommentBean lastComment;

    public CommentItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_article_comment;
    }

    @Override
    protected void initView(Context context, View itemView) {
        iv_header = (UiImageView) itemView.findViewById(R.id.iv_header);
        tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
        tv_likeCount = (TextView) itemView.findViewById(R.id.tv_likeCount);
        rl_like = (RelativeLayout) itemView.findViewById(R.id.rl_like);
        iv_like = (ImageView) itemView.findViewById(R.id.iv_like);

        // SubCommentItemView calls this first and then replaces the 14.0F left value with its own.
        setPadding(itemView, 14.0F, 0.0F, 0.0F, 0.0F, 1);
    }

    @Override
    protected void setView() {
        // Null data resets nothing, so the row keeps whatever it showed and the listeners it had
        // before.
        if (getData() != null) {
            final CommentBean comment = (CommentBean) getData();
            FrescoUtil.loadingImage(iv_header, comment.icon);
            setText(tv_nickname, comment.nickName);
            // Non-NORMAL roles get a badge sized to 14 dip square at the nickname's right with 3
            // dip padding. Both else branches clear the drawable because a recycled TextView may
            // still carry the previous comment's badge.
            if (FtUserBean.getRole(comment.role) != FtUserBean.UserRole.NORMAL) {
                Drawable drawable = FtUserBean.getRoleDrawable28x28(getContext(), FtUserBean.getRole(comment.role));
                if (drawable != null) {
                    drawable.setBounds(0, 0, DeviceUtil.dip2px(14.0F), DeviceUtil.dip2px(14.0F));
                    tv_nickname.setCompoundDrawables(null, null, drawable, null);
                    tv_nickname.setCompoundDrawablePadding(DeviceUtil.dip2px(3.0F));
                } else {
                    tv_nickname.setCompoundDrawables(null, null, null, null);
                    tv_nickname.setCompoundDrawablePadding(0);
                }
            } else {
                tv_nickname.setCompoundDrawables(null, null, null, null);
                tv_nickname.setCompoundDrawablePadding(0);
            }

            String comm = comment.content;
            // The prefix is added only when both ids are non-blank and differ. For example,
            // parentId "b" with rootId "a" gets the grey label plus the parent's nickname and a
            // colon, while parentId "a" with rootId "a" shows the plain content. A null
            // parentNickName leaves an empty name before the colon.
            if (WeightedStringUtils.isNotBlank(comment.parentId) && WeightedStringUtils.isNotBlank(comment.rootId)
                    && !DataUtil.equals(comment.parentId, comment.rootId)) {
                comm = "<font color='#444444'>回复 </font>" + "<font color='#999999'>" + (comment.parentNickName == null ?
                        "" : comment.parentNickName) + ":</font>" + comm;
            }
            tv_comment.setText(Html.fromHtml(comm));

            // likeNum is a string. If it parses to 0 or less the count is blank; a positive value
            // goes through DataUtil.formatNum.
            if (DataUtil.parseInt(comment.likeNum) > 0) {
                setText(tv_likeCount, DataUtil.formatNum(comment.likeNum));
            } else {
                setText(tv_likeCount, "");
            }
            // The liked colour comes from the overridable getLikeNumColorResid; the unliked colour
            // is fixed to c4.
            if (comment.like) {
                tv_likeCount.setTextColor(getContext().getResources().getColor(getLikeNumColorResid()));
            } else {
                tv_likeCount.setTextColor(getContext().getResources().getColor(R.color.c4));
            }

            setText(tv_time, comment.showTime);

            // When the same comment id is rebound with a flipped like state, the icon is chosen
            // from the old state. For example, last.like true and now false gives the dislike
            // icon; other binds choose straight from comment.like.
            if (lastComment != null && DataUtil.equals(lastComment.id, comment.id) && lastComment.like != comment.like) {
                if (lastComment.like) {
                    iv_like.setImageResource(getDislikeResid());
                } else {
                    iv_like.setImageResource(getLikeResid());
                }
            } else {
                if (comment.like) {
                    iv_like.setImageResource(getLikeResid());
                } else {
                    iv_like.setImageResource(getDislikeResid());
                }
            }
            // Stored only after the icon choice, so the next bind compares against this comment.
            lastComment = comment;

            // One listener is shared by the avatar and the nickname. Inside CommentDialogFragment
            // it first hides the dialog's input box, then opens the homepage for comment.passport.
            OnViewClickListener onViewClickListener = new OnViewClickListener() {
                @Override
                public void onClick() {
                    if (getFragment() instanceof CommentDialogFragment) {
                        ((CommentDialogFragment) getFragment()).getInputBox().hideInput();
                    }
                    ActivityNavigator.openUserHomepage(getContext(), comment.passport);
                }
            };
            iv_header.setOnClickListener(onViewClickListener);
            tv_nickname.setOnClickListener(onViewClickListener);

            // Unlike the row click and the long press, this checks no login. A blank id shows the
            // common_comment_check toast; otherwise message 1306 goes to the fragment.
            rl_like.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    if (!WeightedStringUtils.isNotBlank(comment.id)) {
                        showToast(getFragment().getString(R.string.common_comment_check));
                        return;
                    }
                    getFragment().obtainMessage(1306, comment);
                }
            });
            // Logged-out users are sent to SMS login first. A blank id shows the toast; otherwise
            // message 1342 is posted.
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    if (!UserInfoGetter.getInstance().hasLogin()) {
                        ActivityRouter.launchSmsLoginActivity(getActivity());
                        return;
                    }
                    if (!WeightedStringUtils.isNotBlank(comment.id)) {
                        showToast(getFragment().getString(R.string.common_comment_check));
                        return;
                    }
                    getFragment().obtainMessage(1342, comment);
                }
            });
            // Every path returns true, so the long press is always consumed and no click fires
            // after it. The checks match the row click, and the message posted is 1344.
            getView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!UserInfoGetter.getInstance().hasLogin()) {
                        ActivityRouter.launchSmsLoginActivity(getActivity());
                        return true;
                    }
                    if (!WeightedStringUtils.isNotBlank(comment.id)) {
                        showToast(getFragment().getString(R.string.common_comment_check));
                        return true;
                    }

                    getFragment().obtainMessage(1344, comment);
                    return true;
                }
            });
        }
    }

    /**
     * Icon for the liked state; override in subclasses.
     */
    protected int getLikeResid() {
        return R.mipmap.ic_article_comment_like;
    }

    /**
     * Colour resource for the count when the comment is liked.
     */
    protected int getLikeNumColorResid() {
        return R.color.comment_count_color;
    }

    /**
     * Icon for the unliked state; also used when a same-id rebind flips from liked to unliked.
     */
    protected int getDislikeResid() {
        return R.mipmap.ic_article_comment_dislike;
    }

}

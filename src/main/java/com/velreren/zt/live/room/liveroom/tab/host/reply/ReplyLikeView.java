/*
 * A like toggle for one comment: it shows a heart icon and a count, and tapping it sends a like or
 * unlike request for commentId. The displayed state (likeNum, isLike) changes only when the
 * request succeeds. After that, the view redraws, updates the attached CommentDetail if there is
 * one, and notifies the LikeCallback. setCommentId must be called before a tap, since the request
 * uses that id. setLike or updateLikeState supply the starting state.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ReplyApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.chat.ui.utils.ToastUtils;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.widgets.DebouncedClickListener;

import okhttp3.ResponseBody;

public class ReplyLikeView extends RelativeLayout implements View.OnClickListener {

    /**
     * Called only after a successful like or unlike, with the new flag and count.
     */
    public interface LikeCallback {

        public void onLikeChanged(boolean liked, long likeNum);
    }

    ImageView likeIcon;
    TextView likeCount;

    /**
     * Id sent in the requests; stays 0 until setCommentId is called.
     */
    private long commentId;
    private boolean isLike;

    LikeCallback likeCallback;
    /**
     * Optional data object kept in step with the view's like state; null leaves only the view
     * updated.
     */
    HostMsgData.CommentDetail commentDetail;
    private long likeNum;

    public ReplyLikeView(@NonNull Context context) {
        this(context, null);
    }

    public ReplyLikeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyLikeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.zt_reply_like_view, this, true);
        likeIcon = findViewById(R.id.ihr_like);
        likeCount = findViewById(R.id.ihr_like_num);

        DebouncedClickListener clickListener = new DebouncedClickListener();
        clickListener.setDelegate((View.OnClickListener) this);
        // The whole view is the tap target, debounced, and delegates to onClick.
        setOnClickListener(clickListener);
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    /**
     * Stores the state and picks one of two looks. With a positive count, the count is shown,
     * capped as "99+" (150 shows "99+", 42 shows "42"), and the colour and icon mark liked or not.
     * With zero or less, the count is hidden and a separate pair of icons is used.
     */
    public void updateLikeState(long likeNum, boolean isLike) {
        this.likeNum = likeNum;
        this.isLike = isLike;
        if (likeNum > 0) {
            likeCount.setVisibility(VISIBLE);
            String text = likeNum > 99 ? "99+" : String.valueOf(likeNum);
            likeCount.setText(text);
            if (isLike) {
                likeCount.setTextColor(Color.parseColor("#FFF666AB"));
                likeIcon.setImageResource(R.drawable.reply_like_num_selected);
            } else {
                ThemeUtils.setTxtColor1(likeCount);
                likeIcon.setImageResource(R.drawable.reply_like_num_normal);
            }
        } else {
            likeCount.setVisibility(GONE);
            if (isLike) {
                likeIcon.setImageResource(R.drawable.reply_like_bottom_selected);
            } else {
                likeIcon.setImageResource(R.drawable.reply_like_bottom_normal);
            }
        }
    }

    /**
     * A null detail clears the mirrored object but leaves the current display as it is.
     */
    public void setLike(HostMsgData.CommentDetail detail) {
        commentDetail = detail;
        if (null != detail) {
            updateLikeState(detail.likes, detail.agree);
        }
    }


    public void setLikeCallBack(LikeCallback callBack) {
        this.likeCallback = callBack;
    }

    @Override
    public void onClick(View v) {
        // The request is chosen from the locally held state, not from commentDetail.
        if (isLike) {
            removeLike();
        } else {
            addLike();
        }
    }

    private void removeLike() {
        ApiServiceFactory.create(ReplyApi.class).removeLike(commentId)
                .compose(new ApiServiceFactory.ResponseTransformer())
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Local count, display, mirror and callback are updated in that order,
                        // after the server confirms. An error only shows a toast, so the state
                        // stays unchanged.
                        isLike = false;
                        likeNum--;
                        updateLikeState(likeNum, isLike);
                        if (null != commentDetail) {
                            commentDetail.agree = isLike;
                            commentDetail.likes--;
                        }
                        if (null != likeCallback) {
                            likeCallback.onLikeChanged(isLike, likeNum);
                        }
                    }

                    @Override
                    public void onError(APIException exception) {
                        ToastUtils.show(getContext(), exception.getMessage());
                    }
                });
    }

    private void addLike() {
        ApiServiceFactory.create(ReplyApi.class).likeContent(commentId)
                .compose(new ApiServiceFactory.ResponseTransformer())
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Mirrors removeLike: the count is raised by one on success, and a failure
                        // only shows a toast.
                        isLike = true;
                        likeNum++;
                        updateLikeState(likeNum, isLike);
                        if (null != commentDetail) {
                            commentDetail.agree = isLike;
                            commentDetail.likes++;
                        }
                        if (null != likeCallback) {
                            likeCallback.onLikeChanged(isLike, likeNum);
                        }
                    }

                    @Override
                    public void onError(APIException exception) {
                        ToastUtils.show(getContext(), exception.getMessage());
                    }
                });
    }

}

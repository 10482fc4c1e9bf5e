/*
 * Shows one upload in progress on the user homepage: cover, progress bar, status text and
 * retry/close buttons, all driven by a UiPublishTask. setView detaches the listener from the
 * previously bound task, refreshes the views and attaches a new UploadListener unless the task has
 * already succeeded. On success the listener deletes the task's drafts, waits 5 seconds, fades the
 * row out and sends message 2002. On failure it saves the draft through DraftManager and sends
 * 2003. isDraftBoxFull is set by saveDraft and read by showStatusView to choose the failure
 * message.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.common.util.AnimUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.common.view.recyclerview.UiHandler;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.Target;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishTask;
import com.iqiyi.mall.rainbow.ui.publish.draftbox.DraftItem;
import com.iqiyi.mall.rainbow.ui.publish.draftbox.db.DraftManager;

/**
 * The type Ft publishing content item view.
 */
@RvItem(id = 3003, spanCount = 1)
public class FtPublishingContentItemView extends BaseRvItemView {

    /**
     * Only meaningful after saveDraft has run: onFail calls saveDraft before showStatusView, so
     * the FAIL text reflects this attempt.
     */
    private boolean isDraftBoxFull = false;

    /**
     * The task and listener attached by the last setView, detached when the row is bound again.
     */
    private UiPublishTask boundTask;
    /**
     * Both fields are null unless the last setView attached a listener. They are only assigned
     * together, and they are cleared together.
     */
    private UiPublishTask.UploadListener boundListener;

    @BindView(R.id.iv_cover)
    UiImageView iv_cover;

    @BindView(R.id.iv_publish_failed_close)
    ImageView iv_publish_failed_close;

    @BindView(R.id.iv_publish_again)
    ImageView iv_publish_again;

    @BindView(R.id.pb_publish)
    ProgressBar pb_publish;

    @BindView(R.id.tv_publish_state)
    TextView tv_publish_state;

    /**
     * Instantiates a new Ft publishing content item view.
     *
     * @param fragment the fragment
     * @param parent   the parent
     */
    public FtPublishingContentItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        // Fills the @BindView fields through FtPublishingContentItemView_ViewBinding before any of
        // them is touched.
        ButterKnife.bind(this, view);

        // Horizontal margins of 2.5dp on each side, with 10dp above and 15dp below.
        setLeftMargin(view, dip2px(2.5f));
        setRightMargin(view, dip2px(2.5f));

        setTopMargin(view, dip2px(10));
        setBottomMargin(view, dip2px(15));
    }

    @Override
    public void onAttached() {
        super.onAttached();

    }


    @Override
    protected void setView() {

        // Both the success path and the delete path fade this view to alpha 0, so a recycled row
        // would stay invisible without this reset.
        getView().setAlpha(1.0f);

        // Detaches the listener from the task shown before, so a recycled row stops redrawing for
        // an upload it no longer displays.
        if (boundTask != null && boundListener != null) {
            boundTask.removeListener(boundListener);
        }
        boundTask = null;
        boundListener = null;

        // With no task bound, the row shows the plain "publishing" state at 0 progress with both
        // buttons hidden, and no listener or click handler is set.
        if (getData() == null) {
            pb_publish.setProgress(0);
            tv_publish_state.setText("发布中...");
            iv_publish_again.setVisibility(View.GONE);
            iv_publish_failed_close.setVisibility(View.GONE);
            return;
        }

        final UiPublishTask publishTask = (UiPublishTask) getData();
        showStatusView(publishTask);

        // A task that has already succeeded gets no listener; only its status, cover and click
        // handlers are set.
        if (publishTask.getStatus() != UiPublishTask.Status.SUCCESS) {
            final UiPublishTask.UploadListener uploadListener = new UiPublishTask.UploadListener() {
                @Override
                public boolean isShowing() {
                    // Reports the row as showing when its on-screen Y position is not negative,
                    // the fragment is still valid, and the fragment either has no parent or its
                    // parent is not hidden.
                    return getLocationYInScreen() >= 0 && getFragment().isFragmentValid()
                            && (getFragment().getParent() == null || !getFragment().getParent().isHidden());
                }

                @Override
                public void onSuccess(String s, Target target) {
                    // Every callback first checks that the fragment is still valid, and removes
                    // this listener without touching any views when it is not.
                    if (!getFragment().isFragmentValid()) {
                        publishTask.removeListener(this);
                        return;
                    }
                    logDebug("onSucess:contentId = " + s);

                    //删除草稿
                    deleteDraft(publishTask.draftId, publishTask.lastDraftId);

                    showStatusView(publishTask);

                    publishTask.removeListener(this);

                    // The 5000ms delay leaves "发布成功！" visible before the row is removed.
                    UiHandler uiHandler = new UiHandler();
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!getFragment().isFragmentValid()) {
                                return;
                            }
                            // The row may have been rebound to another task during the delay. In
                            // that case 2002 is sent right away, without fading a view that now
                            // shows something else.
                            if (getData() != publishTask) {
                                getFragment().obtainMessage(2002, publishTask);
                                return;
                            }

                            Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    getFragment().obtainMessage(2002, publishTask);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            };

                            // Fades from 1 to 0 over 200ms. Message 2002 is sent only from
                            // onAnimationEnd, so it never comes before the fade finishes.
                            AnimUtil.showAlphaAnimation(getView(), 1f, 0f, 200, animatorListener);
                        }
                    }, 5000);

                }

                @Override
                public void onProgress(int progress) {
                    if (!getFragment().isFragmentValid()) {
                        publishTask.removeListener(this);
                        return;
                    }
                    // Progress redraws only when the row's Y position is strictly positive.
                    // Updates that arrive while it is off-screen are dropped, and the next redraw
                    // reads the current progress from the task.
                    if (getLocationYInScreen() > 0) {
                        logDebug("onProgress:" + progress);
                        showStatusView(publishTask);
                    }
                }

                @Override
                public void onFail() {
                    if (!getFragment().isFragmentValid()) {
                        publishTask.removeListener(this);
                        return;
                    }
                    logDebug("onFail()");
                    // The listener detaches before the draft is saved, so it gets no further
                    // callbacks for this task.
                    publishTask.removeListener(this);

                    //保存草稿
                    saveDraft(publishTask.draftId, publishTask.lastDraftId);

                    showStatusView(publishTask);

                    LogUtils.i("onFail: FT_USERHOMEPAGE_PUBlISH_FAILED_UPDATE_UI:" + publishTask.content);
                    // Reached whether or not the draft box was full; only the message text
                    // differs.
                    getFragment().obtainMessage(2003, publishTask);
                }
            };

            publishTask.addListener(uploadListener);
            boundTask = publishTask;
            boundListener = uploadListener;


            logDebug("task");
        }

        // Runs for every bound task, including ones that already succeeded.
        loadingSDImage(iv_cover, publishTask.cover.path);

        //重试按钮
        iv_publish_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishTask.start();
                showStatusView(publishTask);
            }
        });

        /**
         * 删除发布任务
         */
        iv_publish_failed_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelDialog(publishTask);
            }
        });


    }

    /**
     * Save draft.
     *
     * @param draftId     the draft id
     * @param lastDraftId the last draft id
     */
    private void saveDraft(long draftId, long lastDraftId) {
        // Clears the flag first, so a full box from an earlier failure does not carry over. Any
        // exception is printed and swallowed, leaving the flag as it was last set.
        try {
            isDraftBoxFull = false;

            // -1 means no earlier draft. For lastDraftId only the draft record is removed here,
            // while deleteDraft also removes its files.
            if (lastDraftId != -1) {
                //先删除草稿箱的草稿
                DraftManager.removeDraft(String.valueOf(lastDraftId));
            }

            if (draftId != -1) {

                // More than 50 stored drafts counts as full, so 51 or more. This draft's files and
                // record are then deleted instead of being kept.
                if (DraftManager.getDraftCount() > 50) {
                    DraftManager.deleteDraftFiles(String.valueOf(draftId));
                    DraftManager.removeDraft(String.valueOf(draftId));

                    isDraftBoxFull = true;

                    return;
                }

                //更新草稿状态
                DraftManager.updateDraftContent("1", String.valueOf(draftId));

                String content = DraftManager.getDraft(String.valueOf(draftId)).get("content");
                DraftItem draftItem =new Gson().fromJson(content,DraftItem.class);
                    draftItem.status="1";

                DraftManager.updateDraftColumn(new Gson().toJson(draftItem),String.valueOf(draftId) );

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete draft.
     *
     * @param draftId     the draft id
     * @param lastDraftId the last draft id
     */
    private void deleteDraft(long draftId, long lastDraftId) {

        // Removes both files and record for each id that is not -1. Nothing is caught here, so a
        // failure propagates into the onSuccess callback.
        if (lastDraftId != -1) {
            //先删除草稿箱的草稿
            DraftManager.deleteDraftFiles(String.valueOf(lastDraftId));
            DraftManager.removeDraft(String.valueOf(lastDraftId));
        }

        if (draftId != -1) {
            DraftManager.deleteDraftFiles(String.valueOf(draftId));
            DraftManager.removeDraft(String.valueOf(draftId));
        }
    }

    private void showStatusView(UiPublishTask publishTask) {
        // Maps each status to progress, text, colour and buttons. Retry and close are visible only
        // in FAIL, and IDLE and UPLOADING share the same text.
        switch (publishTask.getStatus()) {
            case IDLE:
                pb_publish.setProgress(0);
                tv_publish_state.setText("发布中...");
                tv_publish_state.setTextColor(getView().getResources().getColor(R.color.white));
                iv_publish_again.setVisibility(View.GONE);
                iv_publish_failed_close.setVisibility(View.GONE);
                break;
            case UPLOADING:
                pb_publish.setProgress(publishTask.getProgress());
                tv_publish_state.setText("发布中...");
                tv_publish_state.setTextColor(getView().getResources().getColor(R.color.white));
                iv_publish_again.setVisibility(View.GONE);
                iv_publish_failed_close.setVisibility(View.GONE);
                break;
            case SUCCESS:
                pb_publish.setProgress(100);
                tv_publish_state.setText("发布成功！");
                tv_publish_state.setTextColor(getView().getResources().getColor(R.color.white));
                iv_publish_again.setVisibility(View.GONE);
                iv_publish_failed_close.setVisibility(View.GONE);
                break;
            case FAIL:
                // Keeps the progress the task had reached instead of resetting it.
                pb_publish.setProgress(publishTask.getProgress());

                if (isDraftBoxFull) {
                    tv_publish_state.setText("发布失败");
                } else {
                    tv_publish_state.setText("发布失败，已保存至草稿箱");
                }

                tv_publish_state.setTextColor(getView().getResources().getColor(R.color.c59));
                iv_publish_again.setVisibility(View.VISIBLE);
                iv_publish_failed_close.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows a confirmation dialog that touching outside cannot dismiss. The left button confirms:
     * it cancels the task, fades the row out over 200ms and only then sends message 1003. The
     * right button does nothing.
     */
    private void showDelDialog(final UiPublishTask publishTask) {
        FFSimpleDialog galleryDeleteDialog = new FFSimpleDialog(getContext());
        galleryDeleteDialog.setContent(getStringById(R.string.publish_delete_tips));
        galleryDeleteDialog.setLeftButton(getStringById(R.string.common_confirm));
        galleryDeleteDialog.setRightButton(getStringById(R.string.common_cancel));
        galleryDeleteDialog.setCanceledOnTouchOutside(false);
        galleryDeleteDialog
                .setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
                    @Override
                    public void OnRightClick() {

                    }

                    @Override
                    public void OnLeftClick() {
                        publishTask.cancel();

                        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                getFragment().obtainMessage(1003);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        };

                        AnimUtil.showAlphaAnimation(getView(), 1f, 0f, 200, animatorListener);

                    }
                });

        galleryDeleteDialog.show();
    }


    @Override
    protected int attachLayoutId() {
        // The layout must contain every id bound above, or the binding class fails when it looks
        // them up.
        return R.layout.ft_item_user_publisheding_content;
    }


}

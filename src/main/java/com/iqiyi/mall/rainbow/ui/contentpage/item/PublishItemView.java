/*
 * Binds a UiPublishTask to a two-span grid card that shows its title, nickname, avatar, cover,
 * video duration, like state and an upload-status mask. setView first detaches any listener left
 * over from the task previously bound to this recycled view, then fills the views and redraws the
 * mask through showStatusView. For a task that has not yet succeeded, it registers an
 * UploadListener whose callbacks redraw the mask as the upload moves on. The cover height is set
 * in a posted runnable, once the cover area has a measured width. Restart and cancel buttons on
 * the failure layer either restart the task or open a shared confirmation dialog.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.common.util.ImageUtils;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.CirclePregressBar;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.common.view.recyclerview.UiHandler;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.Target;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishTask;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 1020, spanCount = 2)
public class PublishItemView extends BaseRvItemView{
    /**
     * 图片相关
     */
    protected UiImageView iv_cover;// 长图
    protected UiImageView iv_headerIcon;// 头像

    /**
     * 文字性控件
     */
    protected TextView tv_nikename;// 昵称
    protected TextView tv_likedCount;// 点赞总数
    protected TextView tv_title;// 内容

    /**
     * Built once per item view on first use and then reused, so its click handler reads delTask
     * rather than a captured task; showDelDialog overwrites delTask on every call, so confirming
     * always acts on the most recently passed task.
     */
    private FFSimpleDialog delDialog;
    private UiPublishTask delTask;// 删除对话框对应的任务

    /**
     * Kept as a pair so the next setView can remove this listener from the old task; without that,
     * a recycled view would still be redrawn by callbacks from a task it no longer shows.
     */
    private UiPublishTask listenTask;// 当前注册监听的任务
    private UiPublishTask.UploadListener uploadListener;
    /**
     * layout
     */
    protected ImageView iv_liked;// 点赞

    protected RelativeLayout rl_body;
    protected RelativeLayout rl_like;// 点赞区域
    protected RelativeLayout rl_cover;// 封面区域

    /**
     * 视频时长
     */
    private RelativeLayout rl_videoDuration;
    private TextView tv_duration;

    /**
     * 重新发布or取消发布
     */
    private TextView tv_restart;
    private TextView tv_cancel;

    /**
     * 发布成功与失败
     */
    private RelativeLayout rl_fail, rl_sucess;

    /**
     * 发布中
     */
    private TextView tv_loading;
    private RelativeLayout rl_loading;
    private RelativeLayout rl_publishMask;// 遮罩
    private CirclePregressBar progressBar;

    /**
     * Kept between calls so setLikeStatusView can tell whether the loading animation is already
     * running and avoid restarting it.
     */
    protected AnimationDrawable animationDrawable;// 点赞加载的动画

    // 构造函数
    public PublishItemView(BaseUiFragment fragment, ViewGroup viewGroup){
        super(fragment, viewGroup);
    }

    @Override
    protected int attachLayoutId(){
        return R.layout.item_content_publish;
    }

    @Override
    protected void initView(Context context, View view){
        // 图片相关
        iv_cover = (UiImageView) view.findViewById(R.id.iv_cover);
        rl_body = (RelativeLayout) view.findViewById(R.id.rl_body);
        iv_headerIcon = (UiImageView) view.findViewById(R.id.iv_headerIcon);
        // 文字
        tv_nikename = (TextView) view.findViewById(R.id.tv_nikename);
        tv_likedCount = (TextView) view.findViewById(R.id.tv_likedCount);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        // 点赞区域
        iv_liked = (ImageView) view.findViewById(R.id.iv_liked);
        rl_like = (RelativeLayout) view.findViewById(R.id.rl_like);

        // 封面区域
        rl_cover = (RelativeLayout) view.findViewById(R.id.rl_cover);

        // 视频区域
        rl_videoDuration = (RelativeLayout) view.findViewById(R.id.rl_videoDuration);
        tv_duration = (TextView) view.findViewById(R.id.tv_duration);

        // 尺寸
        setMargins(rl_body, 5.0f, 2);
        setHeight(rl_cover, 123.5f, 2);

        // 重新发布和取消发布
        tv_restart = (TextView) view.findViewById(R.id.tv_restart);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        /**
         * 编辑状态初始化
         */
        rl_fail = (RelativeLayout) view.findViewById(R.id.rl_fail);// 发布失败的图层，设置遮罩和显示操作按钮
        rl_sucess = (RelativeLayout) view.findViewById(R.id.rl_sucess);// 发布成功的图层
        // 展示发布进度区域的参数
        tv_loading = (TextView) view.findViewById(R.id.tv_loading);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        rl_publishMask = (RelativeLayout) view.findViewById(R.id.rl_publishMask);// 位于图片上层的遮罩
        progressBar = (CirclePregressBar) view.findViewById(R.id.progressBar);
        // The maximum of 100 matches the percentage that showStatusView writes into tv_loading, so
        // task.getProgress() can be passed through unchanged.
        progressBar.setMax(100);
        progressBar.setProgress(0);
    }

    @Override
    protected void setView(){
        // Detaches before rebinding; this must come first, because the code below may register a
        // new listener for a different task.
        if(listenTask != null){
            listenTask.removeListener(uploadListener);
            listenTask = null;
            uploadListener = null;
        }
        if(getData() != null){
            UiPublishTask task = (UiPublishTask) getData();
            // 标题
            if(WeightedStringUtils.isNotBlank(task.title)){
                setText(tv_title, task.title);
            } else if(WeightedStringUtils.isNotBlank(task.content)){
                if(task.content.length() <= 20){
                    setText(tv_title, task.content);
                }else{
                    setText(tv_title,task.content.substring(0,20));
                }

            }else{
                setText(tv_title, "");
            }

            setText(tv_nikename, task.nickname);

            if(task.isVideo){
                // Only the first file's duration is used, so a video task is expected to have at
                // least one file.
                long duration = task.files.get(0).duration;

                // The hours part appears only when it is non-zero: 3725 gives hours 1, 3725/60 −
                // 60 = 2 and 3725%60 = 5, shown as "1:02:05"; 125 gives "02:05".
                long hours = duration / 3600;
                if(hours > 0){
                    setText(tv_duration, String.format("%d:%02d:%02d", hours, duration / 60 - hours * 60, duration % 60));
                }else{
                    setText(tv_duration, String.format("%02d:%02d", duration / 60, duration % 60));
                }
                rl_videoDuration.setVisibility(View.VISIBLE);
            }else{
                rl_videoDuration.setVisibility(View.GONE);
            }

            // 设置视图
            tv_restart.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    task.start();
                    // Redraws at once, without waiting for an upload callback, so the mask
                    // reflects whatever status start() has already set.
                    showStatusView(task);
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    showDelDialog(task);
                }
            });

            // 点赞区域
            setLikeStatusView(task);

            rl_like.setOnClickListener(new LikeClickListener(this, task));

            showStatusView(task);

            // 上传状态变化通知监听
            if(task.getStatus() != UiPublishTask.Status.SUCCESS){
                listenTask = task;
                uploadListener = new UiPublishTask.UploadListener(){
                    @Override
                    public boolean isShowing(){
                        // Reports the card as visible only when all of these hold: its top is at
                        // or below screen y 0, the fragment is valid, the fragment's parent is
                        // absent or not hidden, and the user-visible hint is set.
                        return getLocationYInScreen() >= 0
                                && getFragment().isFragmentValid()
                                && ((getFragment().getParent() == null || !getFragment().getParent().isHidden()) && getFragment().getUserVisibleHint());
                    }

                    @Override
                    public void onSuccess(final String contentId, Target target){
                        // Each callback unregisters itself once the fragment is invalid, so the
                        // task stops holding a reference to this view.
                        if(!getFragment().isFragmentValid()){
                            task.removeListener(this);
                            return;
                        }

                        logDebug("onSucess:contentId = " + contentId);
                        // Shows the success layer over the mask and drops the listener, since no
                        // further callbacks matter. After 3000 ms the whole mask is hidden.
                        rl_publishMask.setVisibility(View.VISIBLE);
                        rl_loading.setVisibility(View.GONE);
                        rl_fail.setVisibility(View.GONE);
                        rl_sucess.setVisibility(View.VISIBLE);

                        task.removeListener(this);
                        new UiHandler().postDelayed(new Runnable(){
                            @Override
                            public void run(){
                                rl_publishMask.setVisibility(View.GONE);
                            }
                        }, 3000);
                    }

                    @Override
                    public void onFail(){
                        if(!getFragment().isFragmentValid()){
                            task.removeListener(this);
                            return;
                        }
                        logDebug("onFail()");
                        showStatusView(task);
                    }

                    @Override
                    public void onProgress(int progress){
                        if(!getFragment().isFragmentValid()){
                            task.removeListener(this);
                            return;
                        }

                        // Progress redraws only while the card's top is strictly below screen y 0;
                        // this is stricter than isShowing's ">= 0".
                        if(getLocationYInScreen() > 0){
                            logDebug("onProgress:" + progress);
                            showStatusView(task);
                        }
                    }
                };
                task.addListener(uploadListener);
                logDebug("task");
            }

            // 按封面宽高比调整封面高度
            rl_cover.post(new Runnable(){
                @Override
                public void run(){
                    int rotation = 0;
                    if(task.cover.path != null){
                        rotation = ImageUtils.getBitmapDegree(task.cover.path);
                    }
                    int width = task.cover.width;
                    int height = task.cover.height;
                    //作品原始角度
                    int originRotation = rotation;
                    // At 90 or 270 degrees the stored width and height are swapped, so the ratio
                    // describes the image as it is displayed.
                    if(originRotation == 90 || originRotation == 270){
                        width = task.cover.height;
                        height = task.cover.width;
                    }
                    // Videos get either 3:4 or 4:3 height. Images get 4:3 height when portrait,
                    // square height up to a 4/3 ratio, and 3:4 height otherwise. For example, a
                    // 1080x1920 image has rate 0.5625, so a 300-wide cover becomes 400 high.
                    float rate = width * 1.0f / height;
                    if(task.isVideo){
                        if(rate >= 4 / 3f){
                            setHeight(rl_cover, (int) (rl_cover.getWidth() * 3 / 4f));
                        } else{
                            setHeight(rl_cover, (int) (rl_cover.getWidth() * 4 / 3f));
                        }
                    } else{
                        if(rate < 1){
                            setHeight(rl_cover, (int) (rl_cover.getWidth() * 4 / 3f));
                        } else if(rate < 4 / 3f){
                            setHeight(rl_cover, rl_cover.getWidth());
                        } else{
                            setHeight(rl_cover, (int) (rl_cover.getWidth() * 3 / 4f));
                        }
                    }
                    rl_cover.requestLayout();

                    // The image is loaded after the height is set, so it is laid out into the
                    // final cover size.
                    loadingSDImage(iv_cover, task.cover.path);
                }
            });

            loadingImage(iv_headerIcon, task.userIcon);

            // A tap opens the task's target only for a non-video task that has succeeded and has a
            // target.
            getView().setOnClickListener(new OnViewClickListener(){
                @Override
                public void onClick(){
                    // 视频，封面页不点击进详情页
                    if(task.isVideo){
                        return;
                    }
                    if(task.target != null && task.getStatus() == UiPublishTask.Status.SUCCESS){
                        TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), task.target);
                    }
                }
            });

        } else{
            // With no data, texts, images and click listeners are cleared, so nothing from the
            // previous binding stays visible or clickable.
            tv_nikename.setText("");
            tv_likedCount.setText("");
            tv_title.setText("");
            loadingImage(iv_cover, "");
            loadingImage(iv_headerIcon, "");
            getView().setOnClickListener(null);
            rl_like.setOnClickListener(null);
        }
    }

    /**
     * 加载点赞状态的view
     *
     * @param task
     */
    final void setLikeStatusView(UiPublishTask task){
        // When no like request is pending, the area is re-enabled, any running animation is
        // stopped, and the liked or unliked icon is shown. While one is pending, the area is
        // disabled and the loading animation is started only if none is running. The like count is
        // updated in both cases.
        if(!task.isSetLiking){
            rl_like.setEnabled(true);
            if(animationDrawable != null && animationDrawable.isRunning()){
                animationDrawable.stop();
                animationDrawable = null;
            }
            iv_liked.setImageResource(task.liked ? R.mipmap.ic_liked : R.mipmap.ic_like);
        } else{
            rl_like.setEnabled(false);
            if(animationDrawable == null || !animationDrawable.isRunning()){
                iv_liked.setImageResource(R.drawable.ani_loading_dark);
                animationDrawable = (AnimationDrawable) iv_liked.getDrawable();
                // 调用start()方法执行动画
                animationDrawable.start();
            }
        }
        tv_likedCount.setText("" + task.likedCount);
    }

    private void showDelDialog(final UiPublishTask task){
        delTask = task;
        if(delDialog == null){
            delDialog = new FFSimpleDialog(getContext());
            delDialog.setContent(getStringById(R.string.publish_delete_tips));
            delDialog.setLeftButton(getStringById(R.string.common_confirm));
            delDialog.setRightButton(getStringById(R.string.common_cancel));
            delDialog.setCanceledOnTouchOutside(false);
            delDialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener(){
                @Override
                public void OnLeftClick(){// 取消发布
                    delDialog.dismiss();
                    delTask.cancel();
                    getFragment().obtainMessage(1003);
                }

                @Override
                public void OnRightClick(){
                    delDialog.dismiss();
                }
            });
        }

        // Prevents a second show when the dialog is already open.
        if(!delDialog.isShowing()){
            delDialog.show();
        }
    }

    /**
     * 动态展示遮罩内容
     * @param task
     */
    private void showStatusView(final UiPublishTask task){
        // IDLE resets the progress to 0% and UPLOADING mirrors task.getProgress(); both show the
        // loading layer. FAIL shows the failure layer with restart and cancel. SUCCESS only hides
        // the mask and leaves the inner layers as they were.
        switch(task.getStatus()){
            case IDLE:
                progressBar.setProgress(0);
                tv_loading.setText("0%");
                rl_publishMask.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.VISIBLE);
                rl_fail.setVisibility(View.GONE);
                rl_sucess.setVisibility(View.GONE);
                break;

            case UPLOADING:
                rl_publishMask.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.VISIBLE);
                rl_fail.setVisibility(View.GONE);
                rl_sucess.setVisibility(View.GONE);
                tv_loading.setText(task.getProgress() + "%");
                progressBar.setProgress(task.getProgress());
                break;

            case SUCCESS:
                rl_publishMask.setVisibility(View.GONE);
                break;

            case FAIL:
                rl_publishMask.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
                rl_fail.setVisibility(View.VISIBLE);
                rl_sucess.setVisibility(View.GONE);

                break;
        }
    }
}

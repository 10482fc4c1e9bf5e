/*
 * Full-screen image viewer. It reads image URLs, captions, a start index and the tapped view's
 * screen rectangle from the launching Intent, and shows the images in a ViewPager. The first-shown
 * page animates from that rectangle to full screen, and the current page animates back to it on
 * exit. findViews builds the pager and state, then setListeners wires the index and caption
 * labels. Back, tap and downward fling all go through finishActivity, which plays the exit
 * animation at once, or after a delay once the page has changed. The screen also offers camera,
 * album and save actions, and uploads a cropped image, returning its path as the result.
 */
package com.iqiyi.mall.rainbow.ui.custumview;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.mall.common.base.MallBaseActivity;
import com.iqiyi.mall.common.dialog.SheetDialog;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.util.ImageUtils;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.PermissionUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.ViewUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.presenter.AlbumPresenter;
import com.iqiyi.mall.rainbow.presenter.UploadMatterPresenter;
import com.iqiyi.mall.rainbow.ui.custumview.photodraweeview.OnFlingListener;
import com.iqiyi.mall.rainbow.ui.custumview.photodraweeview.OnViewTapListener;
import com.iqiyi.mall.rainbow.ui.custumview.photodraweeview.PhotoDraweeView;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 大图 activity
 */
@Route(path = "/app/ACTIVITY_IMAGE_BROWSE")
public class ImageBrowseActivity extends MallBaseActivity implements OnViewTapListener, OnFlingListener, NotificationUtil.NotificationCenterDelegate,AlbumPresenter.ICropCoverView {
    /**
     * Intent extra keys read in findViews. IMAGE_TYPE takes IMAGE_TYPE_NO_INDEX (labels hidden) or
     * IMAGE_TYPE_NORMAL (index and caption shown).
     */
    public static final String IMAGE_LIST = "IMAGE_LIST";
    public static final String TEXT_LIST = "TEXT_LIST";
    public static final String IMAGE_POS = "IMAGE_POS";
    public static final String IMAGE_FROM = "IMAGE_FROM";
    public static final String IMAGE_TYPE = "IMAGE_TYPE";
    public static final int IMAGE_TYPE_NO_INDEX = 0;
    public static final int IMAGE_TYPE_NORMAL = 1;


    /**
     * Extra keys for the screen rectangle of the view the user tapped, in pixels. That rectangle
     * is the start frame of the enter animation and the end frame of the exit animation.
     */
    public static final String IMAGE_INFO_X = "IMAGE_INFO_X";
    public static final String IMAGE_INFO_Y = "IMAGE_INFO_Y";
    public static final String IMAGE_INFO_WIDTH = "IMAGE_INFO_WIDTH";
    public static final String IMAGE_INFO_HEIGHT = "IMAGE_INFO_HEIGHT";


    /**
     * Animation length in ms, the minimum downward drag in raw pixels that counts as a closing
     * fling, and the delay in ms before the exit animation after a page change.
     */
    protected final int ANIM_DURATION = 300;
    protected final int FLING_DISTANCE = 300;
    protected final int WAITING_TIME = 500;
    //页码信息，从何开始。
    protected int pos;
    protected String from;
    //数据初始化保存的数量
    protected int pictureSize;
    /**
     * Target rectangle for the animations. It is replaced by a centered half-screen rectangle when
     * the width or height is missing.
     */
    protected ViewUtils.ViewInfoBean bean;

    //////////////////////////////////// 组件起始
    protected TextView indexTV;
    protected TextView textTV;
    protected View backgroundView;
    protected ViewPager picVP;
    protected DraweePagerAdapter adapter;
    protected Handler waitingHandler;
    protected RelativeLayout ll_image_browse_titlebar;
    protected TextView tv_title;//顶提标题
    protected SimpleDraweeView sdv_show_user_icon;
    protected int imageType = IMAGE_TYPE_NO_INDEX;
    protected List<String> imageList = new ArrayList<>();
    protected List<String> textList = new ArrayList<>();
    ///////////////////////////////////// 组件结束

    protected boolean isSelectChange = false;
    /**
     * Set when the exit animation starts, so a second back press or tap cannot start it again.
     */
    protected boolean isPlayedExitAnim = false;
    protected PlayExitAnimRunnable runnable;
    private AlbumPresenter mAlbumPresenter;
    private UploadMatterPresenter uploadMatterPresenter;

    protected void findViews() {
        Intent intent = getIntent();
        if (intent != null) {
            imageType = intent.getIntExtra(IMAGE_TYPE, IMAGE_TYPE_NO_INDEX);
            // Either list is null if its extra is absent. A null image list ends the activity
            // below; a null caption list just gives empty captions.
            imageList = intent.getStringArrayListExtra(IMAGE_LIST);
            textList = intent.getStringArrayListExtra(TEXT_LIST);
            pos = intent.getIntExtra(IMAGE_POS, 0);
            from = intent.getStringExtra(IMAGE_FROM);
            bean = new ViewUtils.ViewInfoBean();
            bean.x = intent.getIntExtra(IMAGE_INFO_X, 0);
            bean.y = intent.getIntExtra(IMAGE_INFO_Y, 0);
            bean.width = intent.getIntExtra(IMAGE_INFO_WIDTH, 0);
            bean.height = intent.getIntExtra(IMAGE_INFO_HEIGHT, 0);
            if (bean.width == 0 || bean.height == 0) {
                // Fallback rectangle of half the screen in each direction, centered. On a
                // 1080x1920 screen it is x=270, y=480, 540x960.
                bean = new ViewUtils.ViewInfoBean(
                        DeviceUtil.getScreenWidth() / 2 - DeviceUtil.getScreenWidth() / 4,
                        DeviceUtil.getScreenHeight() / 2 - DeviceUtil.getScreenHeight() / 4,
                        DeviceUtil.getScreenWidth() / 2,
                        DeviceUtil.getScreenHeight() / 2);
            }
        }

        //获取界面控件
        picVP = (ViewPager) findViewById(R.id.vp_image);
        indexTV = (TextView) findViewById(R.id.tv_index);
        textTV = (TextView) findViewById(R.id.tv_text);
        backgroundView = findViewById(R.id.view_background);
        // Starts transparent so playEnterAnim can fade the backdrop in.
        backgroundView.setAlpha(0);

        // Nothing to show, so the activity closes before the adapter and presenter are created.
        if (imageList == null || imageList.isEmpty()) {
            finish();
            return;
        }
        pictureSize = imageList.size();

        //加载图片
        adapter = new DraweePagerAdapter(imageList);
        picVP.setAdapter(adapter);
        int pos = this.pos;
        // An out-of-range start index falls back to page 0. Updating this.pos matters because the
        // adapter compares each page to it to pick the one that plays the enter animation.
        if (pos < imageList.size() && pos >= 0) {
            picVP.setCurrentItem(pos);
        } else {
            this.pos = 0;
        }

        //标题栏
        ll_image_browse_titlebar = findViewById(R.id.ll_image_browse_titlebar);
        tv_title = findViewById(R.id.tv_user_title);
        sdv_show_user_icon = findViewById(R.id.sdv_show_user_icon);
        // The title bar appears only when the caller passes user_home_page_me as the source.
        if (!StringUtils.isEmpty(from) && from.equals("user_home_page_me")) {
            ll_image_browse_titlebar.setVisibility(View.VISIBLE);
            tv_title.setText("个人头像");
        }
        mAlbumPresenter = new AlbumPresenter(this, this);

        showTitleBar(false);

    }

    protected boolean finishActivity() {
        // After a page change, the exit is delayed by WAITING_TIME through a handler and runnable
        // created once and reused, and returning true consumes the back press. Otherwise the
        // result of playExitAnim decides whether the default back handling still runs.
        if (isSelectChange && picVP.getCurrentItem() < imageList.size()) {
            String resIconPath = imageList.get(picVP.getCurrentItem());
            if (waitingHandler == null) {
                waitingHandler = new Handler();
                runnable = new PlayExitAnimRunnable(this);
            }
            waitingHandler.postDelayed(runnable, WAITING_TIME);
            return true;
        }
        return playExitAnim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and album results are handed to the presenter that started them in onTakePhoto
        // and onChoosePic.
        if(mAlbumPresenter != null){
            mAlbumPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Falls back to the default finish only when no exit animation was started or scheduled.
        if (!finishActivity()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set before the window content is created. findViews must run
        // before setListeners, which uses the labels and pager that findViews looks up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        findViews();
        setListeners();
    }

    /**
     * 裁剪成功回调
     * @param filePath
     */
    @Override
    public void onCropSucess(String filePath) {
        // An empty path leaves everything unchanged.
        if (StringUtils.isEmpty(filePath)) {
            return;
        }
        // The activity list now holds only the cropped file, so a later save from onMore targets
        // it. The pager keeps its own copy, so the pager is hidden and the icon view shows the new
        // image instead.
        imageList.clear();
        imageList.add(filePath);
        if (picVP != null) {
            picVP.setVisibility(View.GONE);
        }
        if (sdv_show_user_icon != null) {
            sdv_show_user_icon.setVisibility(View.VISIBLE);
            FrescoUtil.loadingSDImage(sdv_show_user_icon,filePath);
        }

        if(uploadMatterPresenter == null){
            uploadMatterPresenter = new UploadMatterPresenter(this);
        }
        // On success, the local file path is returned to the caller under KEY_USERINFO with
        // RESULT_OK. A failure only shows a toast and sets no result.
        uploadMatterPresenter.uploadMatter(filePath, true, new UploadMatterPresenter.UploadCallBack() {
            @Override
            public void onStart(String filePath) {
            }

            @Override
            public void onProgress(String filePath, int percent) {

            }

            @Override
            public void onSucess(String filePath, UploadResult responseY) {
                LogUtils.DebugTick();
                Intent intent = new Intent();
                intent.putExtra("KEY_USERINFO", filePath);
                setResult(Activity.RESULT_OK, intent);
            }

            @Override
            public void onResUploadSucess(boolean success, String resPath) {

            }

            @Override
            public void onFail(String resPath, String failCode, String failMsg) {
                LogUtils.DebugTick();
                ToastUtils.showText(ImageBrowseActivity.this,R.string.avatar_upload_failed);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed exit so it does not run after destruction.
        if (waitingHandler != null) {
            waitingHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onFinish(View view) {
        onBackPressed();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only a downward drag counts. For example, a move from raw Y 400 to 750 is 350 > 300, so
        // the viewer closes; upward or sideways flings return false.
        if (e2.getRawY() - e1.getRawY() > FLING_DISTANCE) {
            finishActivity();
            return true;
        }
        return false;
    }

    // 更多
    public void onMore(View v) {
        ArrayList<String> buttons = new ArrayList<>();
        buttons.add("拍照");
        buttons.add("从手机相册里选取");
        buttons.add("保存图片");

        SheetDialog dialog = new SheetDialog.Builder(this).setButtons(buttons).addOnItemClickListener(new SheetDialog.OnItemClickListener() {
            @Override
            public void onClick(SheetDialog dialog, int position) {
                // Positions match the order of the buttons list above, and the dialog is dismissed
                // after any choice.
                if (position == 0) {
                    //拍照
                    onTakePhoto();
                } else if (position == 1) {// 从手机相册里选取
                    onChoosePic();
                } else if (position == 2) {//保存图片
                    // Saves the first list entry, not the page currently shown.
                    onSavePic(imageList.get(0));
                }
                dialog.dismiss();

            }
        }).build();
        dialog.show();
    }

    /**
     * 拍照
     */
    private void onTakePhoto() {
        mAlbumPresenter.takePhoto();
    }

    /**
     * 从手机相册里选取
     */
    private void onChoosePic() {
        mAlbumPresenter.openAlbum();
    }

    /**
     * 保存图片
     *
     * @param path
     */
    private void onSavePic(final String path) {
        requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200, new PermissionUtil.RequestPermissionCallBack() {

            @Override
            public void permissionGranted() {
                boolean result;
                // Any path containing http, which also covers https, is treated as remote and
                // saved from the Fresco cache file; no cached file means failure. Other paths are
                // saved as local files.
                if (path.contains("https") || path.contains("http")) {
                    String cacheImageUri = FrescoUtil.getBitmapCachePath(path);
                    result = !TextUtils.isEmpty(cacheImageUri) && ImageUtils.saveToAlbum(ImageBrowseActivity.this, cacheImageUri);
                    ToastUtils.showText(ImageBrowseActivity.this,result ? "图片已保存" : "保存失败");
                } else {
                    result = ImageUtils.saveToAlbum(ImageBrowseActivity.this, path);
                    ToastUtils.showText(ImageBrowseActivity.this, result ? "图片已保存" : "保存失败");
                }
            }

            @Override
            public void permissionOpenGuide(int requestCode) {
                // When the user has to enable the permission in settings, the save is reported as
                // failed. A plain denial shows nothing.
                ToastUtils.showText(ImageBrowseActivity.this, "保存失败");
            }

            @Override
            public void permissionDenied() {}
        });
    }
    @Override
    public void onViewTap(View v, float x, float y) {
        finishActivity();
    }

    protected void onUiReady(final View animView) {
        // Waits for the first pre-draw so the view has its measured size, which prepareScene
        // divides by. The listener removes itself so the animation starts only once.
        animView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                animView.getViewTreeObserver().removeOnPreDrawListener(this);
                prepareScene(animView);
                playEnterAnim(animView);
                return true;
            }
        });
    }

    protected void playEnterAnim(View animationTarget) {
        animationTarget.setVisibility(View.VISIBLE);
        // Animates from the state set by prepareScene back to normal scale and position while the
        // backdrop fades in.
        animationTarget.animate().setDuration(ANIM_DURATION).scaleX(1).scaleY(1).translationX(0).translationY(0).alpha(1).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        backgroundView.animate().setDuration(ANIM_DURATION).alpha(1).start();
    }

    protected boolean playExitAnim() {
        // Returns false when the activity is already finishing, already animating out, or has no
        // primary page yet, so the caller can finish normally.
        if (isFinishing() || isPlayedExitAnim) {
            return false;
        }
        View animView = adapter.getPrimaryItem();
        if (animView == null) {
            return false;
        }
        backgroundView.animate().setDuration(ANIM_DURATION).alpha(0).start();
        // Shrinks the current page toward the source rectangle, scaled against the screen size,
        // and finishes with no window transition when the animation ends.
        animView.animate().setDuration(ANIM_DURATION).scaleX(bean.width / (float) DeviceUtil.getScreenWidth())
                .scaleY(bean.height / (float) DeviceUtil.getScreenHeight())
                .translationX((bean.x) - (animView.getWidth() / 2 - bean.width / 2))
                .translationY((bean.y) - (animView.getHeight() / 2 - bean.height / 2))
                .alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isPlayedExitAnim = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ImageBrowseActivity.this.finish();
                ImageBrowseActivity.this.overridePendingTransition(0, 0);
            }
        }).start();
        return true;
    }

    protected void prepareScene(View animView) {
        // Places the full view over the source rectangle. Scaling is about the view centre, so the
        // translation moves that centre to the rectangle's centre. For example, a 1080x1920 view
        // and a rectangle at x=100, y=200, sized 270x480, give scale 0.25 and translation (-305,
        // -520).
        float scaleX = bean.width / (float) animView.getWidth();
        float scaleY = bean.height / (float) animView.getHeight();
        int translationX = (bean.x) - (animView.getWidth() / 2 - bean.width / 2);
        int translationY = (bean.y) - (animView.getHeight() / 2 - bean.height / 2);

        animView.setScaleX(scaleX);
        animView.setScaleY(scaleY);
        animView.setTranslationX(translationX);
        animView.setTranslationY(translationY);
    }

    protected void setListeners() {
        // The index and caption labels are shown only for IMAGE_TYPE_NORMAL, but they are filled
        // in either way.
        if (imageType == IMAGE_TYPE_NORMAL) {
            indexTV.setVisibility(View.VISIBLE);
            textTV.setVisibility(View.VISIBLE);
        }
        updateIndex(pos);
        picVP.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                isSelectChange = true;
                updateIndex(position);
            }
        });
    }

    protected void updateIndex(int pos) {
        // Shows a 1-based index, so page 0 of 5 reads 1 / 5. The caption is empty when there is no
        // entry for the page.
        indexTV.setText((pos + 1) + " / " + pictureSize);
        String text = "";
        if (textList != null && pos < textList.size()) {
            text = textList.get(pos);
        }
        textTV.setText(text);
    }

    @Override
    public void initParams() {

    }

    @Override
    public void findViewByIds(View view) {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

    }

    /**
     * Pager adapter that builds one zoomable Fresco view per URL, tracks the primary page for the
     * exit animation, and triggers the enter animation on the start page.
     */
    class DraweePagerAdapter extends PagerAdapter {
        protected List<String> imageList = new ArrayList<>();
        /**
         * Stays true until the start page has been created once, so the enter animation plays only
         * on first display.
         */
        protected boolean hasPlayBeginAnimation = true;

        public DraweePagerAdapter(List<String> imageList) {
            // Keeps its own copy, so later changes to the activity's list do not change the page
            // count.
            this.imageList.clear();
            this.imageList.addAll(imageList);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Set by setPrimaryItem. It stays null until the pager picks a primary page, and
         * playExitAnim animates this view.
         */
        private View mCurrentView;//当前页面

        public View getPrimaryItem() {
            return mCurrentView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_image_browse, null);
            final PhotoDraweeView photoDraweeView = (PhotoDraweeView) rootView.findViewById(com.iqiyi.rainbow.R.id.pdv_photo);
            final ConstraintLayout retryView = (ConstraintLayout) rootView.findViewById(R.id.cl_failure);
            TextView btnRetry = (TextView) rootView.findViewById(R.id.tv_retry);
            photoDraweeView.setBackgroundColor(Color.TRANSPARENT);
            photoDraweeView.setOnViewTapListener(ImageBrowseActivity.this);
            photoDraweeView.setOnFlingListener(ImageBrowseActivity.this);
            GenericDraweeHierarchy genericDraweeHierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setFadeDuration(300)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setPlaceholderImage(R.mipmap.ic_default_iqiyi)
                    .setFailureImage(R.mipmap.iom_tpsb, ScalingUtils.ScaleType.CENTER)
                    .build();
            photoDraweeView.setHierarchy(genericDraweeHierarchy);
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            // Each page loads its URL with the placeholder and fit-center scaling set above. The
            // builder is kept so that retry can rebuild the same request.
            controller.setUri(Uri.parse(imageList.get(position)));
            controller.setOldController(photoDraweeView.getController());
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    // On load, the image's real size is passed to the zoom view. A failure hides
                    // the view and shows the retry layout.
                    if (imageInfo == null) {
                        return;
                    }
                    photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    retryView.setVisibility(View.VISIBLE);
                    photoDraweeView.setVisibility(View.INVISIBLE);
                }
            });
            photoDraweeView.setController(controller.build());
            btnRetry.setOnClickListener(v -> {
                retryView.setVisibility(View.GONE);
                photoDraweeView.setVisibility(View.VISIBLE);
                photoDraweeView.setController(controller.build());
            });

            try {
                // A failure to add the view is only logged, and the page view is still returned.
                container.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // pos is the activity's start page, so only that page runs the enter animation, and
            // only once.
            if (pos == position && hasPlayBeginAnimation) {
                onUiReady(photoDraweeView);
                hasPlayBeginAnimation = false;
            }
            return rootView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mCurrentView = (View) object;
        }

        /**
         * Does not notify the pager; notifyDataSetChanged is needed before the page count
         * refreshes.
         */
        public void updateImageList(List<String> list) {
            this.imageList.clear();
            this.imageList.addAll(list);
        }
    }

    static class PlayExitAnimRunnable implements Runnable {
        /**
         * Weak reference, so the delayed post does not keep a finished activity alive; run does
         * nothing once the reference is cleared.
         */
        protected WeakReference<ImageBrowseActivity> weakReference;

        public PlayExitAnimRunnable(ImageBrowseActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (weakReference == null) {
                return;
            }
            ImageBrowseActivity activity = weakReference.get();
            if (activity != null) {
                activity.playExitAnim();
            }
        }
    }
}

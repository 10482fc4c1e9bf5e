/*
 * Shows one comment full screen, launched with a "type" extra and a serialized CommentBean under
 * "extra". Type "text" uses the plain layout. Any other type uses the image layout, which adds a
 * swipeable image pager, an n/total counter and an expand toggle for long text. onCreate picks the
 * layout, then looks up views, binds the comment and sets up the toggle in that order. The exit
 * animation in finish also depends on the type.
 */
package com.iqiyi.mall.rainbow.ui.product.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.view.FixViewPager;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.ProductCommentBean;
import com.iqiyi.mall.rainbow.ui.custumview.photodraweeview.OnFlingListener;
import com.iqiyi.mall.rainbow.ui.custumview.photodraweeview.OnViewTapListener;
import com.iqiyi.mall.rainbow.ui.custumview.photodraweeview.PhotoDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailActivity extends Activity implements View.OnClickListener , OnViewTapListener, OnFlingListener
{

    private View closeButton;
    private SimpleDraweeView photo;
    private TextView contentText;
    private TextView nicknameText;
    private TextView propsText;
    private CommentStarView starView;
    private TextView expandText;

    private String type;
    private ProductCommentBean.CommentBean comment;

    private TextView imageCountText;
    private FixViewPager imagePager;

    /**
     * Whether the full comment text is shown; only the image layout's toggle changes it.
     */
    private boolean expanded = false;

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.iv_cmd_close)
        {
            finish();
        } else if (id == R.id.tv_cmd_open)
        {
            // Flips the state and resets the text, then reruns setupExpandToggle so the next
            // layout applies the truncated or full form.
            expanded = !expanded;
            contentText.setText(expanded ? comment.text : comment.text + "0");
            setupExpandToggle();
        }
    }

    @Override
    public void finish()
    {
        // overridePendingTransition runs after super.finish() so it sets the exit animation for
        // this close.
        super.finish();

        if(type.equals("text"))
        {
            overridePendingTransition(R.anim.no_anim, R.anim.slide_out_scale_alpha);
        } else
        {
            overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom);
        }
    }

    @Override
    public void onViewTap(View view, float x, float y)
    {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this, true);

        final Intent intent = getIntent();

        // type must be non-null because it is compared with equals here and in finish and
        // setupExpandToggle.
        type = intent.getStringExtra("type");
        comment = (ProductCommentBean.CommentBean) intent.getSerializableExtra("extra");

        if(type.equals("text"))
        {
            // setContentView must come before initTextMode or initImageMode and initViews, since
            // those look views up in the chosen layout.
            setContentView(R.layout.activity_comment_detail);
            initTextMode();
        } else
        {
            setContentView(R.layout.activity_comment_detail2);
            initImageMode();
        }

        initViews();
        bindData();
        // Runs after bindData so the layout pass it waits for measures the comment text already
        // set.
        setupExpandToggle();
    }

    void initViews()
    {
        closeButton = findViewById(R.id.iv_cmd_close);
        photo = findViewById(R.id.iv_cmd_photo);
        contentText = findViewById(R.id.tv_cmd_comment);
        nicknameText = findViewById(R.id.tv_cmd_nickname);
        propsText = findViewById(R.id.tv_cmd_props);
        starView = findViewById(R.id.sv_cmd_star);
        starView.setSizeAndMargin(DeviceUtil.dip2px(16), DeviceUtil.dip2px(10));
    }

    void initTextMode()
    {

    }

    void initImageMode()
    {
        imageCountText = findViewById(R.id.tv_cmd_count);
        // Starts at 1 because the pager opens on its first image; onPageSelected adds 1 to the
        // zero-based position.
        imageCountText.setText(String.format("1/%s", comment.imgNum));

        expandText = findViewById(R.id.tv_cmd_open);
        expandText.setOnClickListener(CommentDetailActivity.this);

        imagePager = findViewById(R.id.vp_cmd_pic);
        imagePager.setAdapter(new ImagePagerAdapter(comment.img));
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @SuppressLint("DefaultLocale")
            @Override
            public void onPageSelected(int position)
            {
                CommentDetailActivity.this.imageCountText.setText(String.format("%d/%s", position + 1, comment.imgNum));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    protected void setupExpandToggle()
    {
        if(type.equals("text"))
            return;

        // This listener runs once, on the next layout pass, and each call to this method
        // registers a new one.
        contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Only the image layout reaches here. The comment is collapsed when it runs past
                // four lines.
                contentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(contentText.getLineCount() > 4)
                {
                    expandText.setVisibility(View.VISIBLE);
                    if(!expanded)
                    {
                        // Cut point: the end of the fourth line, less four characters to make room
                        // for "...". Example: the fourth line ends at index 120, so 116 characters
                        // are kept and "..." is appended.
                        final int endIndex = contentText.getLayout().getLineEnd(3);
                        final CharSequence text2 = contentText.getText().subSequence(0, endIndex - 4) + "...";

                        contentText.setText(text2);
                        expandText.setText("展开");
                    } else
                    {
                        contentText.setText(comment.text);
                        expandText.setText("收起");
                    }
                }
            }
        });
    }

    void bindData()
    {
        photo.setImageURI(comment.icon);
        nicknameText.setText(comment.nickname);
        // The score is parsed as a float and truncated, so "4.5" shows 4 stars.
        starView.setStarCount((int) Float.parseFloat(comment.itemScore));

        // Props are joined with single spaces, and the row is hidden when there are none.
        if(comment.props == null || comment.props.isEmpty())
        {
            propsText.setVisibility(View.GONE);
        } else
        {
            final StringBuilder sb = new StringBuilder();
            for(ProductCommentBean.Props prop : comment.props)
            {
                if(sb.length() > 0)
                    sb.append(" ");
                sb.append(prop.value);
            }
            propsText.setText(sb.toString());
        }

        contentText.setText(comment.text);

        if(contentText.getLineCount() > 4)
        {
            expandText.setVisibility(View.VISIBLE);
        }

        closeButton.setOnClickListener(this);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    /**
     * Pages the comment's image URLs into zoomable drawee views. Each page is the inflated root
     * view, which is also the key object returned to the pager.
     */
    class ImagePagerAdapter extends PagerAdapter {

        protected List<String> imageUrls;

        public ImagePagerAdapter(List<String> imageUrlList) {
            // The adapter keeps its own copy, so later changes to the comment's list do not alter
            // the page count.
            imageUrls = new ArrayList<>();
            imageUrls.clear();
            imageUrls.addAll(imageUrlList);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Each page builds its own hierarchy with a placeholder, a centred failure image and a
            // 300 ms fade, then a controller that loads the URL for this position.
            View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_image_browse, null);

            PhotoDraweeView photoDraweeView = rootView.findViewById(com.iqiyi.rainbow.R.id.pdv_photo);
            ConstraintLayout constraintLayout = rootView.findViewById(R.id.cl_failure);
            TextView retryButton = rootView.findViewById(R.id.tv_retry);

            photoDraweeView.setBackgroundColor(Color.TRANSPARENT);
            photoDraweeView.setOnViewTapListener(CommentDetailActivity.this);
            photoDraweeView.setOnFlingListener(CommentDetailActivity.this);

            //初始化一进来预览的占位图
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(CommentDetailActivity.this.getResources());
            photoDraweeView.setHierarchy(builder.setFadeDuration(300)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setPlaceholderImage(R.mipmap.ic_default_iqiyi)
                    .setFailureImage(R.mipmap.iom_tpsb, ScalingUtils.ScaleType.CENTER)
                    .build());

            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            controllerBuilder.setUri(Uri.parse(imageUrls.get(position)));
            controllerBuilder.setOldController(photoDraweeView.getController());

            controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim)
                {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (imageInfo == null) {
                        return;
                    }
                    // Passes the decoded size to the drawee so zoom and fit use the image's real
                    // proportions.
                    photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }

                @Override
                public void onFailure(String id, Throwable throwable)
                {
                    super.onFailure(id, throwable);
                    // On failure the retry panel replaces the photo, which is made invisible
                    // rather than gone.
                    constraintLayout.setVisibility(View.VISIBLE);
                    photoDraweeView.setVisibility(View.INVISIBLE);
                }
            });

            photoDraweeView.setController(controllerBuilder.build());

            retryButton.setOnClickListener(v -> {
                constraintLayout.setVisibility(View.GONE);
                photoDraweeView.setVisibility(View.VISIBLE);
                // Retry builds a fresh controller from the same builder, so it reloads the same
                // URL with the same listener.
                photoDraweeView.setController(controllerBuilder.build());
            });

            try
            {
                container.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return rootView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            View mCurrentView = (View) object;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check works because instantiateItem returns the root view that destroyItem
            // later removes.
            return arg0 == arg1;
        }
    }
}

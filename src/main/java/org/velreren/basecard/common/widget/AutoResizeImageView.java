/*
 * When center-cropped, reshapes itself to the loaded image's aspect ratio by rewriting one side of
 * its layout params. Callers' controller listeners are wrapped in forwardingListener, whose
 * final-image callback runs adjustSizeToImage after the superclass handling. resizeMode decides
 * which side may change: the showDeed XML attribute sets AUTO_WIDTH or AUTO_HEIGHT, and
 * setScaleType can recompute it from the layout params through computeResizeMode. With NONE, or
 * any scale type other than CENTER_CROP, no resizing happens.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.log.CardLogger;

public class AutoResizeImageView extends CardImageView {
    final WeakReference<ImageView> self;
    private int resizeMode;

    public AutoResizeImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AutoResizeImageView(Context context) {
        this(context, null);
    }

    public AutoResizeImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        readStyle(context, attributeSet);
        self = new WeakReference(this);

        forwardingListener = new ForwardingListener() {
            @Override
            public void onFinalImageSet(String s, Object obj, Animatable animatable) {
                notifyFinalImageSet(s, (ImageInfo) obj, animatable);
            }

            @Override
            public void notifyFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                super.notifyFinalImageSet(s, imageInfo, animatable);
                adjustSizeToImage(imageInfo, self);
            }
        };
    }

    /**
     * 读取属性
     */
    private void readStyle(Context context, AttributeSet attributeSet){
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AutoResizeImageView);
            if (typedArray != null) {
                // Attribute value 1 selects AUTO_WIDTH and 2 selects AUTO_HEIGHT; 0 or any other
                // value leaves the mode unchanged, which is NONE by default.
                int type = typedArray.getInt(R.styleable.AutoResizeImageView_showDeed, 0);
                switch (type) {
                    case 1:
                        setResizeMode(ResizeMode.AUTO_WIDTH);
                        break;
                    case 2:
                        setResizeMode(ResizeMode.AUTO_HEIGHT);
                        break;
                }
                typedArray.recycle();
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // Recomputed because resizing only applies under CENTER_CROP. Switching to center crop
        // while layout params exist replaces any mode set earlier, possibly with NONE.
        super.setScaleType(scaleType);
        updateAutoResize();
    }

    @Override
    protected Pair<Boolean, Boolean> checkWrapContent(ViewGroup.LayoutParams layoutParams) {
        // Any active resize mode answers false for both values instead of deferring to the
        // superclass check.
        if (resizeMode != ResizeMode.NONE) {
            return new Pair(false, false);
        } else {
            return super.checkWrapContent(layoutParams);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateAutoResize() {
        if (isCenterCrop()) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // 尚未设置布局参数时（如构造过程中）跳过
            if (lp != null) {
                this.resizeMode = computeResizeMode(this, lp.width, lp.height);
            }
        }
    }

    /**
     * -2 is WRAP_CONTENT. A fixed height of 300 with a wrap_content width gives RESIZE_AUTO_WIDTH,
     * and a fixed width of 200 with a wrap_content height gives RESIZE_AUTO_HEIGHT. Both sides
     * fixed, both wrapping, or match_parent (-1) give NONE, as does any scale type other than
     * center crop.
     */
    public static int computeResizeMode(AutoResizeImageView autoResizeImageView, int lpWidth, int lpHeight) {
        if (autoResizeImageView.isCenterCrop()) {
            if (lpHeight > 0 && lpWidth == -2) {
                return ResizeMode.RESIZE_AUTO_WIDTH;
            }

            if (lpWidth > 0 && lpHeight == -2) {
                return ResizeMode.RESIZE_AUTO_HEIGHT;
            }
        }

        return ResizeMode.NONE;
    }

    private boolean isCenterCrop() {
        return this.getScaleType() == ImageView.ScaleType.CENTER_CROP;
    }

    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    public Drawable getDrawable() {
        return super.getDrawable();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void loadImage(Uri uri, Object callerContext, ControllerListener<ImageInfo> controllerListener) {
        // The caller's listener becomes the delegate, and the forwarding listener is the one the
        // superclass loads with, so the final-image callback passes through the override above.
        forwardingListener.setDelegate(controllerListener);
        super.loadImage(uri, callerContext, forwardingListener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    /**
     * Needs the view still referenced, image info, center crop and a drawable; if any is missing,
     * nothing changes.
     */
    protected void adjustSizeToImage(ImageInfo imageInfo, WeakReference<ImageView> weakImageViewRef) {
        ImageView imageView = weakImageViewRef.get();
        if (imageView == null || imageInfo == null || !isCenterCrop()) {
            return;
        }
        ViewGroup.LayoutParams layoutParam = getLayoutParams();

        if (getDrawable() == null) {
            return;
        }
        if (layoutParam.height > 0 && (resizeMode == ResizeMode.AUTO_WIDTH || resizeMode == ResizeMode.RESIZE_AUTO_WIDTH)) {

            // A zero image height would make the ratio divide by zero, so the view keeps its size.
            if (Float.compare(imageInfo.getHeight(), 0f) == 0) {
                return;
            }

            float lpH = layoutParam.height;
            float iiWH = 1.0f * imageInfo.getWidth() / imageInfo.getHeight();
            float lpWH = -1;

            if (layoutParam.height != 0) {
                lpWH = layoutParam.width * 1.0f / layoutParam.height;
            }

            CardLogger.log(ResizeMode.TAG, lpWH, "  v: ", iiWH);
            // Only a ratio gap above 0.1 triggers a relayout. For example, a height of 300 with a
            // wrap_content width (-2) gives lpWH of about -0.007. A 400x200 image gives 2.0, so
            // the width becomes (int)(300 * 2.0 + 0.5) = 600.
            if (Math.abs(iiWH - lpWH) > 0.1) {
                layoutParam.width = (int)(lpH * iiWH + 0.5);
                super.setLayoutParams(layoutParam);
            }

        } else if (layoutParam.width > 0
                && (resizeMode == ResizeMode.AUTO_HEIGHT || resizeMode == ResizeMode.RESIZE_AUTO_HEIGHT)) {

            if (Float.compare(imageInfo.getWidth(), 0f) == 0) {
                return;
            }
            float lpW = layoutParam.width;
            float iiHW = 1.0f * imageInfo.getHeight() / imageInfo.getWidth();
            float lpHW = -1;

            if (layoutParam.width != 0) {
                lpHW = layoutParam.height * 1.0f / layoutParam.width;
            }

            CardLogger.log(ResizeMode.TAG, lpHW, "  v: ", iiHW);
            // Same rule driven by width: a width of 200 and a 300x600 image give iiHW 2.0, so the
            // height becomes 400 unless the current height-to-width ratio is already within 0.1.
            if (Math.abs(iiHW - lpHW) > 0.1) {
                layoutParam.height = (int)(lpW * iiHW + 0.5);
                super.setLayoutParams(layoutParam);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    public void setResizeMode(int resizeMode) {
        // Only a real change requests a redraw. The new mode is read at the next final-image
        // callback, so an image already shown is not resized by this call alone.
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            invalidate();
        }
    }

    /**
     * AUTO_* values come from XML and RESIZE_* values from wrap_content inference;
     * adjustSizeToImage treats the two width values alike and the two height values alike.
     */
    public static class ResizeMode {

        public static final String TAG = "AutoResizeImageView";
        public static final int NONE = 0x0;
        /**
         * 根据高度限制，调整宽度，保证图像充满
         */
        public static final int AUTO_WIDTH = 0x1;
        /**
         * 根据宽度限制，调整高度，保证图像充满
         */
        public static final int AUTO_HEIGHT = 0x2;
        /**
         * 根据高度限制，调整宽度，保证图像充满（由 wrap_content 布局参数推断）
         */
        public static final int RESIZE_AUTO_WIDTH = 0x3;
        /**
         * 根据宽度限制，调整高度，保证图像充满（由 wrap_content 布局参数推断）
         */
        public static final int RESIZE_AUTO_HEIGHT = 0x4;
    }
}

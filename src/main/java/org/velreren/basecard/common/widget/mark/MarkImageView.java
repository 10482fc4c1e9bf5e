/*
 * Draws up to six overlay marks on top of the image that its parent image view renders. onDraw
 * paints the image first. Then, when marks are enabled and every occupied slot has a drawable, it
 * asks each MarkItem to position its drawable against the canvas size and draw it.
 * invalidateDrawable recomputes that readiness flag before passing the invalidation up.
 * verifyDrawable also accepts mark drawables, so the base invalidation handling redraws for them.
 * Each MarkItem caches its last bounds and canvas size, so its layout runs only when something has
 * changed.
 */
package org.velreren.basecard.common.widget.mark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import org.velreren.basecard.common.statics.ResolverFactory;
import org.velreren.basecore.widget.QiyiDraweeView;

public class MarkImageView extends QiyiDraweeView
{
    /**
     * Number of slots that onDraw, invalidateDrawable and isMarkDrawable scan; it equals the
     * length of marks.
     */
    private static final int MARK_SLOT_SIZE = 6;
    /**
     * Fixed slots indexed 0 to 5. Empty slots stay null, and every scan skips them.
     */
    private MarkItem[] marks = new MarkItem[6];
    /**
     * Gate for all mark handling. When false, onDraw skips marks, readiness is not recomputed, and
     * isMarkDrawable returns false.
     */
    private boolean marksEnabled;
    /**
     * Starts false, so marks draw only after an invalidateDrawable call, made with marks enabled,
     * finds no occupied slot lacking a drawable.
     */
    private boolean allMarksReady;

    /**
     * One overlay mark: a drawable, size rules, margins and a gravity code that chooses a corner
     * or the centre. The callback is told whenever draw finds no drawable.
     */
    public static class MarkItem<T extends MarkItemListener> {
        private Drawable drawable;
        /**
         * Either a pixel size or ViewGroup.LayoutParams.MATCH_PARENT or WRAP_CONTENT, resolved by
         * resolveWidth; height works the same way through resolveHeight.
         */
        private int width;
        private int height;
        /**
         * Placement code read by layoutDrawable: 0 is centre, 1 and 4 bottom-left, 5 top-left, 3
         * bottom-right and 2 top-right. Any other value gives an empty rect at the origin.
         */
        private int gravity;
        private T callback;


        private boolean debugEnabled;

        /**
         * Forces the next layoutDrawable to recompute bounds even when the cached rect and canvas
         * size still match.
         */
        private boolean needsLayout;
        /**
         * Canvas size at the last layout; a change in either dimension triggers a relayout.
         */
        private int lastWidth;
        private int lastHeight;
        private int marginTop;
        private int marginBottom;
        private int marginLeft;
        private int marginRight;


        /**
         * Copy of the drawable's bounds taken after the last layout, compared with the live bounds
         * to detect changes made elsewhere.
         */
        private Rect bounds;
        private Paint debugTextPaint;
        private Paint debugCountPaint;


        /**
         * Lays the drawable out against the whole canvas size, not the view's padding box, then
         * draws it. With no drawable it draws nothing and notifies the callback on every draw
         * pass.
         */
        protected void draw(Canvas canvas) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();

            if (drawable != null) {
                layoutDrawable(drawable, w, h);

                drawable.draw(canvas);

                // The debug overlay needs both the per-item flag and the global debug mode. It
                // prints the bounds rect and the gravity code at the mark's top-left corner.
                if (debugEnabled && ResolverFactory.isDebug()) {
                    canvas.drawText(String.valueOf(bounds), bounds.left, bounds.top, debugTextPaint);
                    canvas.drawText(String.valueOf(gravity), bounds.left, bounds.top + 20, debugCountPaint);
                }

            } else {

                if (callback != null) {

                    callback.onMarkInvalidated(this);

                }
            }
        }


        public Drawable getDrawable() {
            return drawable;
        }

        /**
         * Setting true also invalidates the drawable, so that a redraw picks up the pending
         * relayout.
         */
        public void setNeedsLayout(boolean needed) {
            this.needsLayout = needed;
            if (needsLayout && drawable != null) {
                drawable.invalidateSelf();
            }
        }

        /**
         * A null or zero-width cached rect never counts as the same. A mark that has not been laid
         * out yet, or has collapsed to zero width, is therefore laid out again on each draw.
         */
        private boolean isSameBounds(Rect bound1, Rect bound2) {
            return bound1 != null && bound1.width() > 0 && bound1.equals(bound2);
        }

        private boolean needsUpdate(Drawable drawable, int w, int h) {
            return needsLayout || !isSameBounds(bounds, drawable.getBounds()) || lastWidth != w || lastHeight != h;
        }

        private void layoutDrawable(Drawable drawable, int w, int h) {
            if (needsUpdate(drawable, w, h)) {
                int left;
                int top;
                int right;
                int bottom;

                switch (gravity) {
                    case 0:
                        // Centred example: a 200x100 canvas and an 80x40 mark give left 60, right
                        // 140, top 30 and bottom 70.
                        left = (w - resolveWidth(drawable, w)) / 2;
                        right = left + resolveWidth(drawable, w);
                        top = (h - resolveHeight(drawable, h)) / 2;
                        bottom = top + resolveHeight(drawable, h);
                        break;

                    case 1:
                    case 4:
                        // Bottom-left: anchored by marginLeft and marginBottom only; marginTop and
                        // marginRight have no effect here.
                        left = marginLeft;
                        right = left + resolveWidth(drawable, w);
                        bottom = h - marginBottom;
                        top = bottom - resolveHeight(drawable, h);

                        break;
                    case 5:
                        left = marginLeft;
                        right = left + resolveWidth(drawable, w);
                        top = marginTop;
                        bottom = top + resolveHeight(drawable, h);
                        break;

                    case 3:
                        // Bottom-right example: w 200, marginRight 10 and width 40 give right 190
                        // and left 150.
                        right = w - marginRight;
                        left = right - resolveWidth(drawable, w);
                        bottom = h - marginBottom;
                        top = bottom - resolveHeight(drawable, h);
                        break;

                    case 2:
                        right = w - marginRight;
                        left = right - resolveWidth(drawable, w);
                        top = marginTop;
                        bottom = top + resolveHeight(drawable, h);
                        break;

                    default:
                        left = top = right = bottom = 0;
                        break;


                }


                // Bounds are applied before the cache is refreshed, so the copy below holds what
                // the drawable now reports. Clearing needsLayout triggers no invalidateSelf,
                // because that call only happens when the flag is true.
                setBounds(left, top, right, bottom);
                setNeedsLayout(false);

                // A copy is needed because getBounds returns the drawable's own rect, which later
                // setBounds calls mutate in place; comparing against it would then always match.
                this.bounds = new Rect(getBounds());
                lastWidth = w;
                lastHeight = h;
            }
        }

        /**
         * MATCH_PARENT yields the canvas width and WRAP_CONTENT the drawable's intrinsic width,
         * which is -1 for drawables with no intrinsic size. Any other value is taken as pixels.
         */
        private int resolveWidth(Drawable drawable, int parentWidth) {
            if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                return parentWidth;
            } else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                return drawable.getIntrinsicWidth();
            }
            return width;
        }

        private int resolveHeight(Drawable drawable, int parentHeight) {
            if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                return parentHeight;
            } else if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                return drawable.getIntrinsicHeight();
            }
            return height;
        }


        /**
         * With no drawable, setting bounds does nothing and getBounds returns null.
         */
        public void setBounds(int left, int top, int right, int bottom) {
            if (drawable != null) {
                drawable.setBounds(left, top, right, bottom);
            }
        }

        public Rect getBounds() {
            if (drawable != null) {
                return drawable.getBounds();
            }
            return null;
        }
    }

    private void init() {

    }

    public MarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MarkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Marks are painted after the image so they sit on top of it. Slots draw in index order,
        // so higher slots overlap lower ones.
        if (marksEnabled && allMarksReady) {
            for (int i = 0; i < MARK_SLOT_SIZE; i++) {
                MarkItem markItem = marks[i];
                if (markItem != null) {
                    markItem.draw(canvas);
                }
            }
        }
    }

    /**
     * Every drawable invalidation, not only a mark's, refreshes allMarksReady. The flag becomes
     * false as soon as one occupied slot lacks a drawable.
     */
    public void invalidateDrawable(Drawable drawable) {

        if (marksEnabled) {
            allMarksReady = true;
            for (int i = 0; i < MARK_SLOT_SIZE; i++) {
                MarkItem markItem = marks[i];
                if (markItem != null && markItem.getDrawable() == null) {
                    allMarksReady = false;
                    break;
                }
            }

        }

        // The base call redraws only when verifyDrawable accepts the drawable.
        super.invalidateDrawable(drawable);
    }

    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || isMarkDrawable(who);


    }

    /**
     * Returns true only if who belongs to some slot and every occupied slot has a drawable. A slot
     * without a drawable forces false, even when it comes after a matching slot.
     */
    private boolean isMarkDrawable(Drawable who) {
        boolean marked = false;

        if (marksEnabled) {
            for (int i = 0; i < MARK_SLOT_SIZE; i++) {
                MarkItem markItem = marks[i];
                if (markItem != null) {
                    if (markItem.getDrawable() == null) {
                        marked = false;
                        break;
                    }
                    if (markItem.getDrawable() == who) {
                        marked = true;

                    }
                }
            }

        }
        return marked;

    }


    /**
     * Receives the MarkItem whose draw ran without a drawable, so the owner can supply one.
     */
    public interface MarkItemListener {
        void onMarkInvalidated(MarkItem source);
    }


}

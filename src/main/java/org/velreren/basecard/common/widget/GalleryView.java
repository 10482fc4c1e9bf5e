/*
 * A ViewPager that draws the page nearest the center last, so it overlaps its neighbours.
 * GalleryTransformer shrinks pages by their distance from the center, up to scaleRange. It passes
 * the resulting scale to a PageTransformCallback stored in the page's tag. Listeners added through
 * addOnPageChangeListener replace the previous one.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

/**
 * 支持中间缩放
 *
 */
public class GalleryView extends ViewPager {
	
	protected OnPageChangeListener pageChangeListener;
	
	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	// Draws the centered page last so that it lies on top of its neighbours.
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		setChildrenDrawingOrderEnabled(true);
		int scrollX = getScrollX();
		int centerViewPos = -1;
		for (int position = 0; position < childCount; ++position) {
			View child = getChildAt(position);
			// Offset is the child's distance from the scroll position in page widths, rounded to
			// 10 places. Within 0.1 counts as centered.
			float offset = BigDecimal.valueOf(child.getLeft()).add(BigDecimal.valueOf(-scrollX)).divide(BigDecimal.valueOf(getPageWidth()), 10, BigDecimal.ROUND_HALF_UP).floatValue();
			if (Math.abs(offset) < 0.1f) {
				centerViewPos = position;
			}
		}
		if (centerViewPos < 0) {
			return super.getChildDrawingOrder(childCount, i);
		}
		// Example: four children with center 1 give the draw order 0, 3, 2, 1. Earlier children
		// keep their order, later ones are reversed, and the centered child is drawn last.
		int lastIndex = childCount - 1;
		if (i == lastIndex) {
			return centerViewPos;
		}
		if (i >= centerViewPos) {
			return lastIndex - (i - centerViewPos);
		}
		
		return i;
	}
	
	int getPageWidth() {
		return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	}
	
	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		// Removes the listener added last, so only one listener added through this method is
		// registered at a time.
		removeOnPageChangeListener(pageChangeListener);
		this.pageChangeListener = listener;
		super.addOnPageChangeListener(pageChangeListener);
	}
	
	public interface PageTransformCallback {
		
		void onTransform(float scaleX, float baseScaleX);
	}
	
	public static class GalleryTransformer implements PageTransformer {
		
		private float scaleRange;
		
		public GalleryTransformer(float scaleRange) {
			this.scaleRange = scaleRange;
		}
		
		@Override
		public void transformPage(View view, float position) {
			// Pages more than one page away keep whatever scale they last had.
			if (Math.abs(position) > 1) {
				return;
			}
			float offset;
			if (Math.abs(position) > scaleRange) {
				if (position > 0) {
					offset = scaleRange;
				} else {
					offset = -scaleRange;
				}
			} else {
				offset = position;
			}
			// The scale is 1 minus the distance, capped at scaleRange. Example: with scaleRange
			// 0.2, position 0.1 gives 0.9, and position -0.5 gives 0.8.
			float scale;
			if (position < 0) {
				scale = BigDecimal.valueOf(1.0).add(BigDecimal.valueOf(offset)).floatValue();
			} else {
				scale = BigDecimal.valueOf(1.0).add(BigDecimal.valueOf(-offset)).floatValue();
			}
			view.setScaleY(scale);
			view.setScaleX(scale);
			
			Object object = view.getTag();
			if (object instanceof PageTransformCallback) {
				PageTransformCallback callback = (PageTransformCallback) object;
				callback.onTransform(scale, scaleRange);
			}
		}
		
	}
}

/*
 * A TextView that draws a divider next to its text. With left gravity the divider goes to the
 * right of the text, with right gravity to its left, and otherwise on both sides. Style values
 * come from a ThemeAttrResolver, which maps attribute names prefixed with getStyleName() to
 * styleable indexes, so subclasses can change the prefix. Each divider is the styled drawable when
 * one is set; otherwise it is a filled rectangle drawn with dividerPaint.
 */
package org.velreren.basecard.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.utils.ThemeAttrResolver;
import org.velreren.basecard.common.statics.ResolverFactory;

/**
 * 两边带有线条的TextView，形如 - - - - - - title - - - - -
 *
 */
public class DividerTextView extends TextView {

	private Drawable divider;
	
	/**
	 * Gap in pixels between the text and each divider. It stays 16 unless the styled attribute
	 * replaces it.
	 */
	int dividerPadding = 16;
	
	/**
	 * Static, so all instances share one resolver until it is garbage collected. getResolver then
	 * obtains a new one.
	 */
	protected static WeakReference<ThemeAttrResolver> cachedResolver;
	
	private Paint dividerPaint;
	
	int dividerColor = Color.WHITE;
	
	int dividerHeight = 2;
	
	boolean dividerIsNinePatch = false;
	
	public DividerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context, attrs);
	}

	@TargetApi(21)
	public DividerTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}
	
	public DividerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		dividerPaint = new Paint();
		// The divider takes the text color by default; readAttributes replaces it only with a
		// non-zero dividerColor.
		dividerPaint.setColor(this.getPaint().getColor());
		ThemeAttrResolver resolver = getResolver(context);
		if (attrs != null) {
			// getStyleName is called from the constructor, so an override must not depend on
			// subclass fields, which are not yet initialized at that point.
			TypedArray typedArray = context.obtainStyledAttributes(attrs,resolver.getStyleableArray(getStyleName()));
			try {
				readAttributes(resolver, typedArray);
			} finally {
				if (typedArray != null) {
					typedArray.recycle();
				}
			}
		}
	}
	
	protected void readAttributes(ThemeAttrResolver resolver, TypedArray typeArray) {
		if (typeArray == null) {
			return;
		}
		divider = typeArray.getDrawable(resolver.getStyleableIndex(prefixedKey("dividerResId")));
		dividerIsNinePatch = divider instanceof NinePatchDrawable;
		dividerPadding = typeArray.getDimensionPixelSize(resolver.getStyleableIndex(prefixedKey("dividerTextPadding")), 16);
		dividerHeight = typeArray.getDimensionPixelSize(resolver.getStyleableIndex(prefixedKey("dividerHeight")), 2);
		// Zero means unset, so a fully transparent color cannot be chosen and the text color is
		// kept.
		dividerColor = typeArray.getColor(resolver.getStyleableIndex(prefixedKey("dividerColor")), 0);
		if (dividerColor != 0) {
			dividerPaint.setColor(dividerColor);
		}
	}
	
	/**
	 * Example: "dividerHeight" becomes "DividerTextView_dividerHeight". An empty style name leaves
	 * the key bare, and an empty key gives "".
	 */
	protected final String prefixedKey(String key) {
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		String styleName = getStyleName();
		if (!TextUtils.isEmpty(styleName)) {
			return styleName + "_" + key;
		} else {
			return key;
		}
	}
	
	protected String getStyleName() {
		return "DividerTextView";
	}
	
	protected ThemeAttrResolver getResolver(Context context) {
		ThemeAttrResolver r;
		WeakReference<ThemeAttrResolver> weak = cachedResolver;
		if (weak != null) {
			r = weak.get();
			if (r == null) {
				r = ResolverFactory.obtainResolver();
				cachedResolver = new WeakReference<ThemeAttrResolver>(r);
			}
		} else {
			r = ResolverFactory.obtainResolver();
			cachedResolver = new WeakReference<ThemeAttrResolver>(r);
		}
		return r;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		// A nine-patch drawable, or no drawable, gives a thin band starting at the vertical
		// middle. Example: height 40, top padding 0, dividerHeight 2 gives top 20 and bottom 22,
		// shifted by 1 to 19..21. Any other drawable fills the whole padded height.
		if (dividerIsNinePatch || divider == null) {
			top = (getHeight() + getPaddingTop()) / 2;
			if (divider != null) {
				bottom = top + divider.getIntrinsicHeight();
			} else {
				bottom = top + dividerHeight;
				if (dividerHeight > 1) {
					bottom -= dividerHeight/2;
					top -= dividerHeight/2;
				}
			}
		}
		int right = getWidth() - getPaddingRight();
		// Measures the whole text as one line with the text paint. Each divider starts
		// dividerPadding beyond this width.
		int textWidth = (int) this.getPaint().measureText(getText().toString());
		//left
		int gravity = getGravity();
		// Compares against the full mask because CENTER_HORIZONTAL shares a bit with both LEFT and
		// RIGHT. Centered text therefore reaches the last branch.
		if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
			if (divider != null) {
				divider.setBounds(left + textWidth + dividerPadding, top, right, bottom);
				divider.draw(canvas);
			} else {
				canvas.drawRect(left + textWidth + dividerPadding, top, right, bottom, dividerPaint);
			}
		} else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
			//right
			if (divider != null) {
				divider.setBounds(left, top, right - textWidth - dividerPadding, bottom);
				divider.draw(canvas);
			} else {
				canvas.drawRect(left, top, right - textWidth - dividerPadding, bottom, dividerPaint);
			}
		} else {
			//center
			int center = left + (this.getWidth() - getPaddingLeft() - getPaddingRight()) / 2 - textWidth/2;
			if (divider != null) {
				divider.setBounds(left, top, center - dividerPadding, bottom);
				divider.draw(canvas);
				divider.setBounds(center + textWidth + dividerPadding, top, right, bottom);
				divider.draw(canvas);
			} else {
				canvas.drawRect(left, top, center - dividerPadding, bottom, dividerPaint);
				canvas.drawRect(center + textWidth + dividerPadding, top, right, bottom, dividerPaint);
			}
		}
	}
}

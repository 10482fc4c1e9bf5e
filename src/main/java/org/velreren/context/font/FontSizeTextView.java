/*
 * A text view whose size comes from a size-table key, chosen by an integer XML attribute and
 * resolved through FontUtils for the current tier. Its measured height can be replaced by fixed
 * per-tier heights. Only the two constructors that receive an AttributeSet read attributes, and
 * they apply the size at once. Measurement queries the tier again, and the height override applies
 * only for the large or extra-large tier.
 */
package org.velreren.context.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import org.velreren.context.R;

public class FontSizeTextView extends AppCompatTextView {
	/**
	 * Index into the switch in getKeyString. The value 4 selects "base_font_size_2-2", both here
	 * and when the attribute is absent.
	 */
	private int sizeKey = 4;
	/**
	 * Pixel heights used for the large and extra-large tiers, where 0 means no override for that
	 * tier.
	 */
	private int largeHeight = 0, extraLargeHeight = 0;

	/**
	 * This constructor reads no attributes and sets no size, so the text size stays at the
	 * TextView default.
	 */
	public FontSizeTextView(Context context) {
		super(context);
	}

	public FontSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public FontSizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontSizeTextView);
		try {
			sizeKey = a.getInt(R.styleable.FontSizeTextView_sizeKey, 4);

			largeHeight = a.getDimensionPixelSize(R.styleable.FontSizeTextView_heightL, 0);
			extraLargeHeight = a.getDimensionPixelSize(R.styleable.FontSizeTextView_heightXL, 0);
			a.getDimensionPixelSize(R.styleable.FontSizeTextView_onlineSize, 0);
		} finally {
			// Recycled in finally so the pooled TypedArray is returned even if a read throws.
			a.recycle();
		}
		applyFontSize();
	}

	private void applyFontSize() {
		float f;
		float defFontSize = 13f;
		String key = getKeyString();

		// This returns 0 for a key absent from the provider table, and the check below replaces
		// that with 13.
		f = FontUtils.getFontSize(key);
		if (f <= 0) {
			f = defFontSize;
		}

		// The size is applied in dp: for example, key index 4 under LARGE sets 15dp.
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, f);
	}

	private String getKeyString() {
        String key = "base_font_size_2-2";
        // Values outside 0 to 15 fall through to default and keep the initial key.
        switch (sizeKey) {
            case 0:
                key = "base_font_size_8";
                break;
            case 1:
                key = "base_font_size_4-2";
                break;
            case 2:
                key = "base_font_size_3-2";
                break;
            case 3:
                key = "base_font_size_3";
                break;
            case 4:
                key = "base_font_size_2-2";
                break;
            case 5:
                key = "base_font_size_2";
                break;
            case 6:
                key = "base_font_size_1-1";
                break;
            case 7:
                key = "base_font_size_5";
                break;
            case 8:
                key = "base_font_size_1";
                break;
            case 9:
                key = "base_font_size_2-1";
                break;
            case 10:
                key = "base_font_size_3-1";
                break;
            case 11:
                key = "base_font_size_4";
                break;
            case 12:
                key = "base_font_size_6";
                break;
            case 13:
                key = "base_font_size_6-1";
                break;
            case 14:
                key = "base_font_size_6-2";
                break;
            case 15:
                key = "base_font_size_7-2";
                break;
            default:
                break;
        }
        return key;
	}

	private void setCustomText(CharSequence text) {
		if (text == null) {
			return;
		}
		final int width = (int) getTextSize();

		SpannableStringBuilder ssb = null;

		if (text instanceof SpannableStringBuilder) {
			ssb = (SpannableStringBuilder) text;
		} else {
			ssb = new SpannableStringBuilder(text);
		}

		FontSizeSpan span = new FontSizeSpan(width);
		ssb.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(ssb);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first so that a measured width and default height exist before any override.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (FontUtils.getFontSizeType() == FontUtils.FontSizeType.STANDARD) {
			return;
		}
		// With neither override height set there is nothing to replace, so the tier lookups below
		// are skipped.
		if (largeHeight == 0 && extraLargeHeight == 0) {
			return;
		}
		// If the current type has no matching height, the measured height from super is kept.
		int height = getMeasuredHeight();

		if (FontUtils.getFontSizeType() == FontUtils.FontSizeType.LARGE && largeHeight != 0) {
			height = largeHeight;
		}
		if (FontUtils.getFontSizeType() == FontUtils.FontSizeType.EXTRALARGE && extraLargeHeight != 0) {
			height = extraLargeHeight;
		}
		int width = getMeasuredWidth();
		// The width is kept as measured, and only the height is replaced.
		setMeasuredDimension(width, height);
	}
}

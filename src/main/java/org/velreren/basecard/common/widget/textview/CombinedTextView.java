/*
 * A LinearLayout holding an optional icon and an optional text view, configured from XML
 * attributes. The constructor seeds defaults, then initAttributes reads the styled attributes. It
 * creates the text view only when text is non-empty and the icon view only when an icon drawable
 * was given, then applies the container gravity. getTextView and ensureIconView create the
 * children lazily, and each places its view relative to the other, so the icon lands before or
 * after the text according to iconPosition. Attribute fields are copied onto a child when that
 * child is created.
 */
package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.utils.CardViewHelper;
import org.velreren.basecard.common.widget.AutoResizeImageView;

public class CombinedTextView extends LinearLayout
{
    protected TextView textView;
    protected AutoResizeImageView iconView;
    /**
     * Deprecated aliases, both set to the same view as iconView when the icon is created.
     */
    @Deprecated
    protected ImageView legacyIcon;
    @Deprecated
    protected ImageView legacyIconAlias;

    /**
     * Zero means no colour was set; applyTextAttributes then keeps the text view's own colour.
     */
    protected int textColor;
    private float textWeight;
    /**
     * Size in pixels; a value of zero or below keeps the text view's default size.
     */
    protected float textSize;
    protected boolean singleLine;
    /**
     * -1 means unset for maxLines, lines, maxLength, maxEms and ellipsizeMode. maxLines and lines
     * apply only when positive, maxLength and maxEms when zero or more.
     */
    protected int maxLines;
    protected int lines;
    protected int maxLength;
    protected int ellipsizeMode;
    protected int maxEms;
    /**
     * Raw attribute codes, converted by mapGravity; a textGravity of 0 maps to NO_GRAVITY.
     */
    protected int textGravity;
    protected int metaGravity;
    /**
     * 0 leaves the icon's resize mode alone; 1 and 2 are passed to the icon view's setResizeMode.
     */
    protected int iconShowMode;
    protected boolean includeFontPadding = true;

    private float iconWeight;
    /**
     * 0 puts the icon before the text in a row, 1 after it in a row, 2 above it in a column and 3
     * below it in a column. readAttributes only ever sets 0 or 2, derived from the orientation.
     */
    private int iconPosition;
    private int iconWidth;
    private int iconHeight;
    private int iconTextMargin;
    private Drawable iconDrawable;

    private String text;


    /**
     * Row view helper
     */
    CardViewHelper rowHelper = new CardViewHelper<>(this);


    /**
     * These defaults matter when attrs is null, because readAttributes then never runs.
     */
    public CombinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wrapSize = LayoutParams.WRAP_CONTENT;
        this.iconWidth = this.iconHeight = wrapSize;
        textColor = 0;
        textSize = -1;
        singleLine = false;
        maxLines = -1;
        lines = -1;
        maxLength = -1;
        ellipsizeMode = -1;
        maxEms = -1;
        textGravity = 0;
        metaGravity = Gravity.CENTER_VERTICAL;
        iconShowMode = 0;
        iconTextMargin = 0;
        iconDrawable = null;
        text = "";

        initAttributes(context, attrs);
    }

    public CombinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    protected void initAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {
            // Recycled in finally, so the TypedArray is released even if reading an attribute
            // throws.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CombinedTextView);

            try {
                readAttributes(ta);
            } finally {
                if (ta != null) {
                    ta.recycle();
                }
            }
        }
        // Text is created before the icon. When both exist, placeIcon then positions the icon
        // relative to the text view that is already present.
        if (!TextUtils.isEmpty(text)) {
            getTextView();
        }

        if (iconDrawable != null) {
            getIconView();
        }

        // Runs even when attrs is null, so the default metaGravity of CENTER_VERTICAL is still
        // applied.
        applyGravity();
    }

    protected void readAttributes(TypedArray ta) {

        if (ta == null)return;

        textColor = ta.getColor(R.styleable.CombinedTextView_text_color, 0);
        textSize = ta.getDimensionPixelSize(R.styleable.CombinedTextView_text_size, -1);

        textWeight = ta.getFloat(R.styleable.CombinedTextView_text_layout_weight, .0f);
        iconWeight = ta.getFloat(R.styleable.CombinedTextView_left_icon_layout_weight, .0f);

        // The icon position follows the orientation the LinearLayout read from XML. Horizontal
        // puts the icon first in the row, vertical puts it above the text; any other value keeps
        // 0.
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            iconPosition = 0;
        } else if (getOrientation() == LinearLayout.VERTICAL) {
            iconPosition = 2;
        }

        // text_icon takes precedence and uses icon_width and icon_height. The left_icon drawable
        // and sizes are read only when text_icon is absent.
        iconDrawable = ta.getDrawable(R.styleable.CombinedTextView_text_icon);

        if (iconDrawable == null) {

            iconDrawable = ta.getDrawable(R.styleable.CombinedTextView_left_icon);
            iconWidth = ta.getDimensionPixelSize(R.styleable.CombinedTextView_left_icon_width, wrapSize);
            iconHeight = ta.getDimensionPixelSize(R.styleable.CombinedTextView_left_icon_height, wrapSize);

        } else {
            iconWidth = ta.getDimensionPixelSize(R.styleable.CombinedTextView_icon_width, wrapSize);
            iconHeight = ta.getDimensionPixelSize(R.styleable.CombinedTextView_icon_height, wrapSize);

        }


        iconTextMargin = ta.getDimensionPixelSize(R.styleable.CombinedTextView_icon_text_margin, 0);
        // Null when the attribute is absent; TextUtils.isEmpty treats null as empty, so no text
        // view is created.
        text = ta.getString(R.styleable.CombinedTextView_text);

        singleLine = ta.getBoolean(R.styleable.CombinedTextView_text_singleLine, false);
        includeFontPadding = ta.getBoolean(R.styleable.CombinedTextView_text_includeFontPadding, true);
        maxLines = ta.getInteger(R.styleable.CombinedTextView_text_maxLines, -1);
        lines = ta.getInteger(R.styleable.CombinedTextView_text_lines, -1);
        maxLength = ta.getInteger(R.styleable.CombinedTextView_text_maxLength, -1);
        maxEms = ta.getInteger(R.styleable.CombinedTextView_text_maxEms, -1);
        ellipsizeMode = ta.getInteger(R.styleable.CombinedTextView_text_ellipsize, -1);
        textGravity = ta.getInteger(R.styleable.CombinedTextView_text_gravity, 0);

        // This local shadows the field. The field keeps CENTER_VERTICAL unless a non-negative code
        // is given; for example, code 2 becomes CENTER.
        int metaGravity = ta.getInteger(R.styleable.CombinedTextView_meta_gravity, -1);
        if (metaGravity >= 0) {
            this.metaGravity = mapGravity(metaGravity);
        }

        iconShowMode = ta.getInteger(R.styleable.CombinedTextView_left_icon_showDeed, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void applyGravity() {
        setGravity(metaGravity);
    }


    public ImageView getIconView() {
        return ensureIconView();
    }

    /**
     * Creates the icon view once; later calls return the same instance. Its size stays
     * WRAP_CONTENT unless a size was configured. Without a drawable the view is still added, but
     * set to GONE.
     */
    public ImageView ensureIconView() {
        if (iconView == null) {
            iconView = createIconView(getContext());
            setIconMode(iconShowMode, iconView);
            legacyIcon = legacyIconAlias = iconView;
            LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (iconWidth != wrapSize) {
                iconLp.width = iconWidth;
            }
            if (iconHeight != wrapSize) {
                iconLp.height = iconHeight;
            }

            iconLp.weight = iconWeight;

            // Must run after iconPosition is known. The margin goes on the side facing the text,
            // for example on the right for position 0.
            applyIconMargin(iconLp);

            if (iconDrawable != null) {
                iconView.setImageDrawable(iconDrawable);
                iconView.setVisibility(VISIBLE);
            } else {
                iconView.setVisibility(GONE);
            }
            iconView.setLayoutParams(iconLp);

            // placeIcon both sets the orientation and inserts the view; before this call the icon
            // is not a child.
            placeIcon(iconView, iconPosition);

        }

        return iconView;
    }

    /**
     * A zero margin leaves the layout params untouched.
     */
    private void applyIconMargin(LayoutParams lp) {
        if (iconTextMargin != 0 && lp != null) {
            switch (iconPosition) {
                case 0:
                    lp.rightMargin = iconTextMargin;
                    break;

                case 1:
                    lp.leftMargin = iconTextMargin;
                    break;

                case 2:
                    lp.bottomMargin = iconTextMargin;
                    break;

                case 3:
                    lp.topMargin = iconTextMargin;
                    break;

                default:
                    break;
            }

        }
    }


    protected AutoResizeImageView createIconView(Context context) {
        AutoResizeImageView iconView = new AutoResizeImageView(context);
        setIconMode(iconShowMode, iconView);
        return iconView;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    protected void setIconMode(int iconShowMode, AutoResizeImageView iconView) {
        switch (iconShowMode) {
            case 1:
                iconView.setResizeMode(1);
                break;

            case 2:
                iconView.setResizeMode(2);
                break;

            default:
                break;
        }
    }


    /**
     * Inserts the text view opposite the icon. For positions 1 and 3 it goes at index 0, ahead of
     * the icon; otherwise it goes after an icon that sits at index 0. Example: icon at index 0
     * with position 0 puts the text at index 1.
     */
    public TextView getTextView() {
        if (textView == null) {
            textView = createTextView();
            LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textLp.weight = textWeight;

            if (iconView == null) {
                addView(textView, 0, textLp);
            } else {
                if (iconPosition == 1 || iconPosition == 3) {
                    addView(textView, 0, textLp);
                } else {
                    if (indexOfChild(iconView) == 0) {
                        addView(textView, 1, textLp);
                    } else {
                        addView(textView, 0, textLp);
                    }
                }
            }

            // Attributes are applied once, when the text view is created and after it has been
            // inserted.
            applyTextAttributes(textView);

        }

        return textView;
    }

    /**
     * The default child supports clicks on spans; subclasses can return a different TextView.
     */
    protected TextView createTextView() {
        return new SpanClickableTextView(getContext());
    }

    protected void applyTextAttributes(TextView textView) {

        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }

        if (textColor != 0) {
            textView.setTextColor(textColor);
        }

        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        if (singleLine) {
            textView.setSingleLine();
        }
        textView.setIncludeFontPadding(includeFontPadding);
        if (this.lines > 0) {
            textView.setLines(lines);
        }

        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
        }


        // Replaces any existing input filters. A maxLength of 0 still installs a filter, and that
        // filter admits no characters.
        if (this.maxLength >= 0) {
            InputFilter[] inputFilter = new InputFilter[1];
            inputFilter[0] = new InputFilter.LengthFilter(maxLength);
            textView.setFilters(inputFilter);
        }
        if (maxEms >= 0) {
            textView.setMaxEms(maxEms);
        }

        // A single-line text view with no key listener and no explicit ellipsize gets end ellipsis
        // (code 3). The field itself is changed, so this default stays for this instance.
        if (this.singleLine && textView.getKeyListener() == null && ellipsizeMode < 0) {
            // 单行的设置行尾省略号
            ellipsizeMode = 3;
        }
        setEllipsizeMode(textView, this.ellipsizeMode);

        textView.setGravity(mapGravity(textGravity));

    }

    /**
     * Codes 1 to 4 map to START, MIDDLE, END and MARQUEE. Any other code, including -1, leaves
     * ellipsize unchanged.
     */
    void setEllipsizeMode(TextView textView, int ellipsizeMode) {
        switch (ellipsizeMode) {
            case 1:
                textView.setEllipsize(TextUtils.TruncateAt.START);
                break;

            case 2:
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;

            case 3:
                textView.setEllipsize(TextUtils.TruncateAt.END);
                break;

            case 4:
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                break;

            default:
                break;
        }
    }


    /**
     * Codes 2 to 6 map to CENTER, CENTER_HORIZONTAL, CENTER_VERTICAL, LEFT and RIGHT. Any other
     * code, including 0 and 1, yields NO_GRAVITY.
     */
    private int mapGravity(int gravity) {
        int mappingGavity = Gravity.NO_GRAVITY;
        switch (gravity) {
            case 2:
                mappingGavity = Gravity.CENTER;
                break;

            case 3:
                mappingGavity = Gravity.CENTER_HORIZONTAL;
                break;

            case 4:
                mappingGavity = Gravity.CENTER_VERTICAL;
                break;

            case 5:
                mappingGavity = Gravity.LEFT;
                break;

            case 6:
                mappingGavity = Gravity.RIGHT;
                break;
            default:
                break;
        }

        return mappingGavity;
    }

    public void setLayoutOrientation(int orientation) {
        if (getOrientation() != orientation) {
            setOrientation(orientation);
        }
    }

    /**
     * Puts the icon at index 0 for positions 0 and 2 and at index 1 for positions 1 and 3,
     * switching orientation to match. For 1 and 3 without a text view, the icon is added at index
     * 0 only if it is not yet a child, because index 1 does not exist in an empty layout.
     */
    private void placeIcon(ImageView iconView, int position) {

        int currIndex = indexOfChild(iconView);
        switch (position) {
            case 0:
                setLayoutOrientation(HORIZONTAL);
                if (currIndex != 0) {
                    removeView(iconView);
                    addView(iconView, 0);
                }
                break;

            case 1:
                setLayoutOrientation(HORIZONTAL);

                if (currIndex != 1) {
                    if (textView != null) {
                        removeView(iconView);
                        addView(iconView, 1);
                    } else {
                        if (currIndex == -1) {
                            addView(iconView, 0);
                        }

                    }
                }
                break;

            case 2:
                setLayoutOrientation(VERTICAL);

                if (currIndex != 0) {
                    removeView(iconView);
                    addView(iconView, 0);
                }
                break;

            case 3:
                setLayoutOrientation(VERTICAL);
                if (currIndex != 1) {
                    if (textView != null) {
                        removeView(iconView);
                        addView(iconView, 1);
                    } else {
                        if (currIndex == -1) {
                            addView(iconView, 0);
                        }

                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sentinel compared with iconWidth and iconHeight to decide whether a configured size replaces
     * WRAP_CONTENT.
     */
    int wrapSize = LayoutParams.WRAP_CONTENT;


}

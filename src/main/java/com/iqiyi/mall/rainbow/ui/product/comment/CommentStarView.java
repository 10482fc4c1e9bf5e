/*
 * Draws a horizontal row of star icons for a comment rating. setStarCount rebuilds the row, adding
 * one ImageView per star with the current icon, size and margin. The icon, size and margin are
 * read only when stars are added, so setStarIcon and setSizeAndMargin affect the row only if they
 * are called before setStarCount.
 */
package com.iqiyi.mall.rainbow.ui.product.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.R;

/**
 * 评论星级评价显示 自定义view：实现动态设置星数
 */
public class CommentStarView extends LinearLayout {
    /**
     * Upper bound used when building stars; the lower bound is 1.
     */
    private static int maxStars = 5;
    private int starCount;
    private int starIcon;
    private int iconSize;
    private int starMargin = 0;

    public CommentStarView(Context context) {
        super(context);
        init(context);
    }

    //在xml中使用布局
    public CommentStarView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public CommentStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        setOrientation(HORIZONTAL);
        // The default star is 14 dp square, converted to pixels.
        iconSize = DeviceUtil.dip2px(14);
        starIcon = R.drawable.rbw_comment_star_icon;
    }

    public void setStarCount(int count) {
        // A repeated count returns early, so a call made after changing the icon or size does not
        // rebuild an unchanged count.
        if (this.starCount == count) return;

        // The raw count is stored before clamping. For example, setStarCount(8) stores 8 and draws
        // 5, and a later setStarCount(5) still rebuilds.
        this.starCount = count;
        this.removeAllViews();
        // Clamps the drawn count to 1..5, so 0 or a negative count still draws one star.
        if(count > maxStars ){
            count = maxStars;
        }
        else if(count < 1 ){
            count = 1;
        }
        for (int i = 1; i <= count; i++) {
            addStar(i);
        }
    }

    public void setStarIcon(int drawableId) {
        this.starIcon = drawableId;
    }

    public void setSizeAndMargin(int size, int margin) {
        this.iconSize = size;
        this.starMargin = margin;
    }

    void addStar(int number) {
        ImageView img = new ImageView(getContext());
        img.setImageResource(starIcon);
        LinearLayout.LayoutParams starParam = new LinearLayout.LayoutParams(iconSize, iconSize);
        // Only stars after the first get the left margin, so the gaps fall between stars and not
        // before the row.
        if (number > 1) {
            starParam.leftMargin = starMargin;
        }
        this.addView(img, starParam);
    }
}

/*
 * Renders a single comment row: avatar, nickname, star score, joined spec values and text.
 * Text-type rows are cut to three lines plus an expand label on their first measure. Other rows
 * only cap the text at three lines. setupExpandClick wires the label to open CommentDetailActivity
 * in text mode for the same comment.
 */
package com.iqiyi.mall.rainbow.ui.product.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.ProductCommentBean;

import java.util.List;

public class CommentLeftBaseItem extends FrameLayout
{
    protected SimpleDraweeView avatar;
    protected TextView contentText;
    protected TextView expandText;
    protected TextView specsText;
    protected CommentStarView starView;
    protected TextView nicknameText;

    /**
     * Set by bind and cleared on the first measure, so truncation runs once per bind.
     */
    private boolean firstMeasure = true;

    public CommentLeftBaseItem(@NonNull Context context)
    {
        super(context);
        inflateLayout();
    }

    void inflateLayout()
    {
        final View root;
        // Inflates straight into this FrameLayout. Every constructor calls this so the view fields
        // are always set.
        root = LayoutInflater.from(getContext()).inflate(R.layout.item_detail_comment_0, this);
        bindViews(root);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(firstMeasure)
        {
            firstMeasure = false;
            // Truncation needs a measured layout, hence it runs after super.onMeasure. Only text
            // longer than three lines is cut.
            if(contentText.getLineCount() > 3)
            {
                final int endIndex = contentText.getLayout().getLineEnd(2);
                float width = 0;
                int glyph = 2;
                float mapLen = expandText.getPaint().measureText((String) expandText.getText());

                // Trim characters from the third line until the expand label fits
                while (width < mapLen * 1.5)
                {
                    final CharSequence s = contentText.getText().subSequence(endIndex - glyph, endIndex);
                    width = contentText.getPaint().measureText((String) s);
                    glyph++;
                }

                // The loop leaves glyph one past the count that fit, so endIndex - glyph + 1 drops
                // exactly that many characters. Example: the expand label is 40px, so the target
                // is 60px. If 2, 3 and 4 characters measure 30, 45 and 62px, the loop ends with
                // glyph 5 and the cut falls at endIndex - 4.
                final CharSequence expand = contentText.getText().subSequence(0, endIndex - glyph + 1) + "...";
                contentText.setText(expand);
                expandText.setVisibility(View.VISIBLE);
            } else
            {
                expandText.setVisibility(View.GONE);
            }

            // Measures again so the size reflects the shortened text and the label's new
            // visibility.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    void setProps(List<ProductCommentBean.Props> props)
    {
        final StringBuilder sb = new StringBuilder();
        for(ProductCommentBean.Props prop : props)
        {
            if(sb.length() > 0)
                sb.append(" ");
            sb.append(prop.value);
        }
        specsText.setText(sb.toString());
    }

    void setStar(String starCountStr)
    {
        // Row stars are 10dp with a 3.5dp margin, smaller than the detail screen's 16dp stars.
        starView.setSizeAndMargin(DeviceUtil.dip2px(10), DeviceUtil.dip2px(3.5f));
        starView.setStarIcon(R.drawable.rbw_cm_star);
        starView.setStarCount((int) Float.parseFloat(starCountStr));
    }

    void bindViews(View root)
    {
        avatar = root.findViewById(R.id.iv_cm_photo);
        nicknameText = root.findViewById(R.id.tv_cm_nickname);
        contentText = root.findViewById(R.id.tv_cm_comment);
        expandText = root.findViewById(R.id.tv_cm_open);
        specsText = root.findViewById(R.id.tv_cm_specs);
        starView = root.findViewById(R.id.sv_cm_star);
        expandText.setVisibility(View.GONE);
    }

    public CommentLeftBaseItem(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        inflateLayout();
    }

    public CommentLeftBaseItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public void bind(ProductCommentBean.CommentBean bean, Enum type, Activity activity)
    {
        // Only TEXT rows get measured truncation. Other rows are simply limited to three lines.
        firstMeasure = type.equals(CommentAdapter.TYPE.TEXT);
        if(!firstMeasure)
            contentText.setMaxLines(3);

        // An empty comment is replaced with a fixed default text, written back into the bean
        // itself.
        if(bean.text.isEmpty())
            bean.text = "好评!";

        avatar.setImageURI(bean.icon);
        nicknameText.setText(bean.nickname);
        contentText.setText(bean.text);
        setStar(bean.itemScore);
        setProps(bean.props);
    }

    /**
     * The bean goes in as the serializable "extra" that CommentDetailActivity reads back. "type"
     * "text" selects that screen's plain layout and scale-fade exit.
     */
    void setupExpandClick(Activity activity, ProductCommentBean.CommentBean bean)
    {
        expandText.setOnClickListener(v -> {
            final Intent intent = new Intent(activity, CommentDetailActivity.class);
            intent.putExtra("type", "text");
            intent.putExtra("extra", bean);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_scale_alpha, R.anim.no_anim);
        });
    }
}

/*
 * Text block that can collapse to one line. setText stores the text, and once the view has laid it
 * out, updateEllipsisState checks whether the last line was ellipsized. That check decides which
 * of the open and close buttons to show and whether tapping the text toggles it. expand lifts the
 * line limit and collapse returns to one ellipsized line, each swapping the two buttons.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.util.ThemeUtils;

/**
 * 可伸展文本
 */
public class WidgetSpreadTextView extends RelativeLayout {
    TextView describeText;
    TextView openButton;
    TextView closeButton;
    boolean expanded = false;

    public WidgetSpreadTextView(Context context) {
        this(context, null);
    }

    private void expand() {
        expanded = true;
        describeText.setMaxLines(Integer.MAX_VALUE);
        openButton.setVisibility(GONE);
        closeButton.setVisibility(VISIBLE);
    }

    void collapse() {
        expanded = false;
        describeText.setMaxLines(1);
        describeText.setEllipsize(TextUtils.TruncateAt.END);
        openButton.setVisibility(VISIBLE);
        closeButton.setVisibility(GONE);
    }

    public void setText(CharSequence text) {
        describeText.setText(text);
        // Posting delays the check until the new text can have a Layout; if the layout is still
        // null, the update is skipped and the buttons stay as they were.
        post(new Runnable() {
            @Override
            public void run() {
                updateEllipsisState();
            }
        });
    }

    private View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A single visible line counts as collapsed, so a tap expands it; more lines mean the
            // text is open, so a tap collapses it.
            if (describeText.getLineCount() == 1) {
                expand();
            } else {
                collapse();
            }
        }
    };

    public WidgetSpreadTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zt_view_spread_textv, this, true);
        describeText = findViewById(R.id.describe_txt);
        openButton = findViewById(R.id.open_btn);
        closeButton = findViewById(R.id.close_btn);
        ThemeUtils.setTxtColor2(describeText);
        ThemeUtils.setTxtColor1(openButton);
        ThemeUtils.setTxtColor1(closeButton);

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });
    }

    public WidgetSpreadTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Reads the ellipsis count of the last line. One line with nothing cut means the text fits, so
     * both buttons are hidden and taps do nothing. Several lines with nothing cut mean it is
     * expanded, so close is shown. Any cut means it is collapsed, so open is shown.
     */
    void updateEllipsisState() {
        Layout layout = describeText.getLayout();
        if (layout != null) {
            int line = describeText.getLineCount();
            int ellipsizeCount = layout.getEllipsisCount(line - 1);
            if (line == 1 && ellipsizeCount <= 0) {
                // no ellipsizing or not having more content than maxline
                openButton.setVisibility(GONE);
                closeButton.setVisibility(GONE);
                describeText.setOnClickListener(null);
            } else if (ellipsizeCount <= 0) {
                // in expand status
                openButton.setVisibility(GONE);
                closeButton.setVisibility(VISIBLE);
                describeText.setOnClickListener(toggleListener);
            } else {
                // in collapse status
                openButton.setVisibility(VISIBLE);
                closeButton.setVisibility(GONE);
                describeText.setOnClickListener(toggleListener);
            }
        }
    }
}

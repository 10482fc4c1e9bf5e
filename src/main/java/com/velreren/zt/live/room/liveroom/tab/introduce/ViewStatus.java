/*
 * Shows the program name and, below it, a collapsible line that joins a coloured play-status tag
 * with the program description. bindData ignores its item argument and reads program info,
 * switcher and theme from LiveRoomManager on each call, so it reflects the room state at that
 * moment. getStatusText turns the play status into the tag, and the combined text goes to
 * WidgetSpreadTextView, which decides whether to offer expand and collapse.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.ThemeUtils;

/**
 * 节目状态
 */
public class ViewStatus extends RelativeLayout implements IntroduceBindable {
    private TextView titleText;
    private WidgetSpreadTextView spreadTextView;
    /**
     * Last description read from program info; it is kept across bindData calls and replaced only
     * when program info is present.
     */
    String description;

    public ViewStatus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zt_view_status, this, true);
        setPadding(DensityUtils.dpToPx(15), DensityUtils.dpToPx(15), DensityUtils.dpToPx(15), DensityUtils.dpToPx(15));
        titleText = findViewById(R.id.title_txt);
        spreadTextView = findViewById(R.id.status_view);
        ThemeUtils.setTxtColor1(titleText);
    }

    @Override
    public void bindData(IntroduceItem data) {
        ProgramInfo programInfo = LiveRoomManager.getInstance().getProgramInfo();
        if (programInfo != null) {
            titleText.setText(programInfo.getProgramName());
            description = programInfo.getDescription();
        }

        String statusText = "";
        // The status tag is built only when the switcher exists and reports live status; otherwise
        // the line shows the description alone.
        if (LiveRoomManager.getInstance().getSwitcher() != null && LiveRoomManager.getInstance().getSwitcher().isLiveStatus()) {
            statusText = getStatusText(getContext());
        }
        // With neither a tag nor a description, the whole expandable line is hidden.
        if (TextUtils.isEmpty(statusText) && TextUtils.isEmpty(description)) {
            spreadTextView.setVisibility(GONE);
        } else {
            CharSequence charSequence = null;
            StringBuffer stringBuffer = new StringBuffer();
            if (description != null) {
                stringBuffer.append(description);
            }
            if (!TextUtils.isEmpty(statusText)) {
                AppTheme appTheme = LiveRoomManager.getInstance().getAppTheme();
                int statusTagTextColor = appTheme.getTxtColor1();

                int status = LiveRoomManager.getInstance().getProgramInfo() == null ?
                        -1 : LiveRoomManager.getInstance().getProgramInfo().getPlayStatus();
                // Play status 1 or 4 colours the tag with the brand colour; any other status keeps
                // the theme's primary text colour.
                if ((status == 1) || status == 4) {
                    statusTagTextColor = appTheme.getBrandColor();
                }
                if (!TextUtils.isEmpty(description)) {
                    // The text is built by inserting at the front. With tag "T" and description
                    // "D", the buffer becomes " · D" and then "T · D", and the colour span covers
                    // index 0 up to 1, so only the tag is coloured. With no description the buffer
                    // holds just the tag, with no separator.
                    stringBuffer.insert(0, " · ");
                }
                stringBuffer.insert(0, statusText);
                charSequence = new SpannableString(stringBuffer);
                ((SpannableString) charSequence).setSpan(
                        new ForegroundColorSpan(statusTagTextColor),
                        0,
                        statusText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // A null charSequence means there was no tag, so the plain description is shown
            // without colour.
            if (charSequence != null) {
                spreadTextView.setText(charSequence);
            } else {
                spreadTextView.setText(description);
            }
            spreadTextView.setVisibility(VISIBLE);
        }
    }

    public ViewStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 根据节目播放状态返回状态文本(直播/回看)，其余状态返回空字符串
     */
    private String getStatusText(Context context) {
        // Missing program info maps to status -1, which falls to the default case and gives an
        // empty tag.
        int status = LiveRoomManager.getInstance().getProgramInfo() == null ?
                -1 : LiveRoomManager.getInstance().getProgramInfo().getPlayStatus();
        boolean liveTag = LiveRoomManager.getInstance().getSwitcher() != null &&
                LiveRoomManager.getInstance().getSwitcher().isLiveTag();

        String tipText;
        switch (status) {
            case 1:
                tipText = context.getResources().getString(R.string.zt_live_on);
                // When the switcher enables the live tag, every match of that literal in the
                // live-on text is replaced with the program's live tag name.
                if (liveTag) {
                    tipText = tipText.replaceAll("直播", LiveRoomManager.getInstance()
                            .getProgramInfo().getLiveTagName());
                }
                break;
            case 4:
                tipText = context.getResources().getString(R.string.zt_look_back);
                break;
            default:
                tipText = "";
                break;
        }
        return tipText;
    }
}

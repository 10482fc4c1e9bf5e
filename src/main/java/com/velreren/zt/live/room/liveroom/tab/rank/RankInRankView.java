/*
 * Compound view that shows the top three entries of a ranking in three slots, each with an avatar,
 * a nickname and a value line. All three constructors inflate the same layout into this view and
 * cache the slot views through initViews, which also sets default avatars and theme colours.
 * bindRanks then fills each slot from its RankList, or hides the slot when that entry is null.
 * Fewer than three entries therefore leave the missing slots gone.
 */
package com.velreren.zt.live.room.liveroom.tab.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.RankList;
import com.velreren.zt.live.room.util.ImageLoader;
import com.velreren.zt.live.room.util.NumberFormatUtils;
import com.velreren.zt.live.room.util.ThemeUtils;

public class RankInRankView extends LinearLayout {

    private View firstContainer;
    private SimpleDraweeView firstAvatar;
    private TextView firstNickname;
    private TextView firstDesc;

    private View secondContainer;
    private SimpleDraweeView secondAvatar;
    private TextView secondNickname;
    private TextView secondDesc;

    private View thirdContainer;
    private SimpleDraweeView thirdAvatar;
    private TextView thirdNickname;
    private TextView thirdDesc;

    public RankInRankView(Context context) {
        super(context);
        initViews();
    }


    /**
     * Must run before bindRanks, which uses the cached views. Each avatar starts with the default
     * head image, so it is not blank before a rank is bound.
     */
    public void initViews() {
        // attachToRoot true adds the inflated children directly under this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.zt_layout_rank_in_rank, this, true);

        firstContainer = findViewById(R.id.first_container);
        firstAvatar = findViewById(R.id.iv_anchor_first);
        ImageLoader.setImageResource(firstAvatar, R.drawable.zt_ic_default_head);
        firstNickname = findViewById(R.id.tv_nickname_first);
        firstDesc = findViewById(R.id.tv_desc_first);

        secondContainer = findViewById(R.id.second_container);
        secondAvatar = findViewById(R.id.iv_anchor_second);
        ImageLoader.setImageResource(secondAvatar, R.drawable.zt_ic_default_head);
        secondNickname = findViewById(R.id.tv_nickname_second);
        secondDesc = findViewById(R.id.tv_desc_second);

        thirdContainer = findViewById(R.id.third_container);
        thirdAvatar = findViewById(R.id.iv_anchor_third);
        ImageLoader.setImageResource(thirdAvatar, R.drawable.zt_ic_default_head);
        thirdNickname = findViewById(R.id.tv_nickname_third);
        thirdDesc = findViewById(R.id.tv_desc_third);
        // Colours come from the current theme: primary text colour for nicknames, secondary for
        // descriptions.
        ThemeUtils.setBgColor3Background(this, 0.0F);
        ThemeUtils.setTxtColor1(firstNickname);
        ThemeUtils.setTxtColor1(secondNickname);
        ThemeUtils.setTxtColor1(thirdNickname);
        ThemeUtils.setTxtColor2(firstDesc);
        ThemeUtils.setTxtColor2(secondDesc);
        ThemeUtils.setTxtColor2(thirdDesc);
    }

    public RankInRankView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RankInRankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The slots are independent, so any mix of null entries is allowed. A later call with a
     * non-null entry makes a previously hidden slot visible again.
     */
    public void bindRanks(RankList first, RankList second, RankList third, String suffix) {
        if (first == null) {
            firstContainer.setVisibility(View.GONE);
        } else {
            firstContainer.setVisibility(View.VISIBLE);
            // The default head image is used as the placeholder while the icon loads.
            ImageLoader.loadImageWithPlaceholder(firstAvatar, first.getIcon(), R.drawable.zt_ic_default_head);
            firstNickname.setText(first.getNickname());
            // The formatted total is followed directly by the suffix, with no separator. For
            // example, if formatCount returns "120" and suffix is " pts", the line reads "120
            // pts"; a null suffix appends the text "null".
            firstDesc.setText(String.format("%s%s", NumberFormatUtils.formatCount(getContext(), first.getTotalValue()), suffix));
        }

        if (second == null) {
            secondContainer.setVisibility(View.GONE);
        } else {
            secondContainer.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithPlaceholder(secondAvatar, second.getIcon(), R.drawable.zt_ic_default_head);
            secondNickname.setText(second.getNickname());
            secondDesc.setText(String.format("%s%s", NumberFormatUtils.formatCount(getContext(), second.getTotalValue()), suffix));
        }

        // The third slot follows the same rules; whether it is shown does not depend on the first
        // two entries.
        if (third == null) {
            thirdContainer.setVisibility(View.GONE);
        } else {
            thirdContainer.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithPlaceholder(thirdAvatar, third.getIcon(), R.drawable.zt_ic_default_head);
            thirdNickname.setText(third.getNickname());
            thirdDesc.setText(String.format("%s%s", NumberFormatUtils.formatCount(getContext(), third.getTotalValue()), suffix));
        }
    }
}

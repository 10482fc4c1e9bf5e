/*
 * Feeds a ListView of stream rate choices, one row per RateGroup, where each group holds one or
 * more PlayerRate entries. A caller passes the groups to setGroups and marks the playing rate with
 * setSelectedRate. getView then styles each row from its group's first rate. The row whose group
 * contains the selected rate is enlarged and highlighted, and every other row gets the shared
 * click listener. Clickable rows carry their first PlayerRate as the view's plain tag, which the
 * listener reads, so the row holder is stored under a separate keyed tag.
 */
package com.velreren.zt.live.player.ui.playerbtns.bitstream;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.util.RateUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;

public class BitRateAdapter extends BaseAdapter {
    private Context context;
    private final List<RateGroup> groups = new ArrayList<>();
    private PlayerRate selectedRate;
    private View.OnClickListener itemClickListener;

    /**
     * These colour lists are built once in initStyles. The VIP pair applies to rows whose first
     * rate passes isVipRate, and the normal pair applies to every other row.
     */
    private ColorStateList vipTextColor;
    private ColorStateList normalTextColor;

    private Drawable vipBackground;
    private Drawable normalBackground;

    public BitRateAdapter(Context context, View.OnClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;

        initStyles();
    }

    private void initStyles() {
        // ColorStateList takes the first state set that matches, so pressed comes before selected.
        // The lone 0 entry is the catch-all for a row that is neither, and its colour is white in
        // both lists.
        int[][] states = new int[3][1];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{0};

        int[] color = new int[3];
        color[0] = Color.parseColor("#c8a060");
        color[1] = Color.parseColor("#c8a060");
        color[2] = Color.parseColor("#ffffff");

        int[] colors = new int[3];
        // Normal rows take the theme colour when pressed or selected, where VIP rows use a fixed
        // colour.
        colors[0] = context.getResources().getColor(R.color.color_theme);
        colors[1] = context.getResources().getColor(R.color.color_theme);
        colors[2] = Color.parseColor("#ffffff");

        vipTextColor = new ColorStateList(states, color);
        normalTextColor = new ColorStateList(states, colors);

        // These two drawables become the background of whichever row is currently selected.
        vipBackground = context.getResources().getDrawable(R.drawable.zt_bg_vip_rate_item_select);
        normalBackground = context.getResources().getDrawable(R.drawable.zt_bg_non_vip_rate_item_select);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public RateGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // If a row has no group or no first rate, convertView is returned as given.
        RateGroup group = getItem(position);
        if (group == null) {
            return convertView;
        }
        PlayerRate rate = group.getFirstRate();
        if (rate == null || context == null) {
            return convertView;
        }

        final ViewHolder mHolder;
        if (convertView == null) {
            // Views are inflated once per recycled row. The VIP tag image is set here only for a
            // rate that passes isVipRate, while the icon's visibility is decided on every bind
            // below.
            convertView = View.inflate(context, R.layout.player_panel_bit_stream_item, null);

            mHolder = new ViewHolder();
            mHolder.rateText = convertView.findViewById(R.id.rate_item);
            mHolder.vipIcon = convertView.findViewById(R.id.rate_item_vip);
            if (isVipRate(rate)) {
                if (mHolder.vipIcon != null) {
                    mHolder.vipIcon.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.player_landscape_all_vip_tag));
                }
            }
            mHolder.sizeText = convertView.findViewById(R.id.rate_data_size);
            mHolder.frameInfoText = convertView.findViewById(R.id.rate_frame_info);
            // The holder is kept under a keyed tag because setTag(rate) below replaces the plain
            // tag with the PlayerRate.
            convertView.setTag(R.id.rate_tag_item, mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag(R.id.rate_tag_item);
        }
        mHolder.itemView = convertView;
        // getTitle and getSubtitle read their strings through this context, so it must be set
        // before they run.
        group.setContext(convertView.getContext());
        // This matches the 50dp per row that the panel uses to compute the list height.
        convertView.setMinimumHeight(DensityUtils.dp2px(50.0F));
        if (isVipRate(rate)) {
            mHolder.rateText.setTextColor(vipTextColor);
            mHolder.sizeText.setTextColor(vipTextColor);
        } else {
            mHolder.rateText.setTextColor(normalTextColor);
            mHolder.sizeText.setTextColor(normalTextColor);
        }
        mHolder.sizeText.setVisibility(View.GONE);
        // The icon shows for type 1 rates. That test is separate from the isVipRate test used for
        // colours and backgrounds.
        if (rate.getType() == 1) {
            mHolder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            mHolder.vipIcon.setVisibility(View.GONE);
        }

        mHolder.rateText.setText(group.getTitle());
        String subtitle = group.getSubtitle();
        if (!TextUtils.isEmpty(subtitle)) {
            mHolder.frameInfoText.setText(subtitle);
            mHolder.frameInfoText.setVisibility(View.VISIBLE);
        } else {
            mHolder.frameInfoText.setVisibility(View.GONE);
        }

        PlayerRate selectedRate = this.selectedRate;
        // A group matches if any of its rates equals the selected one, so a merged row lights up
        // for whichever of its members is playing.
        if (selectedRate != null && group.containsRate(selectedRate)) {
            // 已选择
            convertView.setOnClickListener(null);
            mHolder.rateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            mHolder.rateText.setSelected(true);
            mHolder.sizeText.setSelected(true);
            if (isVipRate(rate)) {
                mHolder.itemView.setBackground(vipBackground);
            } else {
                mHolder.itemView.setBackground(normalBackground);
            }
        } else {
            // 可选择
            convertView.setOnClickListener(itemClickListener);
            // The panel's click listener reads this tag to learn which rate was picked. For a
            // group, that is its first rate.
            convertView.setTag(rate);
            mHolder.rateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mHolder.rateText.setSelected(false);
            mHolder.sizeText.setSelected(false);
            // Resource 0 removes any selected background left on a recycled view.
            mHolder.itemView.setBackgroundResource(0);
        }

        return convertView;
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the passed list only
     * show after another call.
     */
    public void setGroups(List<RateGroup> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    /**
     * This only stores the rate. Rows repaint after a following notifyDataSetChanged.
     */
    public void setSelectedRate(PlayerRate rate) {
        selectedRate = rate;
    }

    /**
     * The rate counts as VIP when its first vut entry is 1 or 6. A null or empty array counts as
     * not VIP.
     */
    private boolean isVipRate(PlayerRate rate) {
        return rate.getVut() != null && rate.getVut().length > 0 &&
                (rate.getVut()[0] == 1 || rate.getVut()[0] == 6);
    }

    static class ViewHolder {
        public View itemView;
        public TextView rateText;
        public ImageView vipIcon;
        public TextView sizeText;
        public TextView frameInfoText;
    }

    /**
     * A row of one or more rates. merged is true only for groups built from a list, whose subtitle
     * describes their best member. Single-rate groups can grow through addRate but stay unmerged.
     */
    static class RateGroup {
        final List<PlayerRate> rates = new ArrayList<>();
        final boolean merged;
        private Context context;


        RateGroup(PlayerRate rate) {
            rates.add(rate);
            merged = false;
        }

        RateGroup(List<PlayerRate> rates) {
            this.rates.addAll(rates);
            merged = true;
        }

        /**
         * Returns -1 for an empty group, which is below the 50 fps threshold used in getSubtitle.
         */
        private int maxFrameRate() {
            int fps = -1;
            for (PlayerRate rate : rates) {
                fps = Math.max(fps, rate.getFrameRate());
            }
            return fps;
        }

        /**
         * The strict less-than keeps the earliest of equal rates. For example, rate values 512,
         * 2048, 2048 yield the first 2048 entry.
         */
        private PlayerRate getHighestRate() {
            PlayerRate playerRate = null;
            for (PlayerRate rate : rates) {
                if ((playerRate == null) || (playerRate.getRate() < rate.getRate())) {
                    playerRate = rate;
                }
            }
            return playerRate;
        }

        void setContext(Context context) {
            this.context = context;
        }

        boolean containsRate(PlayerRate rate) {
            return rates.contains(rate);
        }

        /**
         * The title, the colours, the VIP icon and the click tag all come from this entry.
         */
        PlayerRate getFirstRate() {
            return rates.get(0);
        }

        void addRate(PlayerRate rate) {
            rates.add(rate);
        }

        String getTitle() {
            PlayerRate firstRate = getFirstRate();
            return RateUtils.getRateName(context, firstRate);
        }

        /**
         * Only groups of two or more rates get a subtitle. Example: a merged group whose members
         * have frame rates 25 and 60 gets maxFrameRate 60, so the text joins the highest rate's
         * short description with 60. With 25 and 30 the fps part is dropped. An unmerged group
         * below 50 fps returns an empty string, which hides the subtitle view.
         */
        String getSubtitle() {
            String subtitle = "";
            if (rates.size() > 1) {
                int maxFrameRate = maxFrameRate();
                if (merged) {
                    PlayerRate highestRate = getHighestRate();
                    if (highestRate == null) {
                        return "";
                    }
                    if (maxFrameRate >= 50) {
                        subtitle = context.getString(R.string.rate_hdr_resolution_fps, highestRate.getSimpleDesc(), maxFrameRate);
                    } else {
                        subtitle = context.getString(R.string.rate_hdr_resolution, highestRate.getSimpleDesc());
                    }
                } else {
                    if (maxFrameRate >= 50) {
                        subtitle = context.getString(R.string.rate_frame_upto50fps, maxFrameRate);
                    }
                }
            }
            return subtitle;
        }
    }
}

/*
 * Builds the whole panel in code: a scrolling row of stars, a gift grid and a bottom bar. State
 * flows one way: setData fills the stars and selects the first one, selecting a star rebuilds the
 * grid and picks its first gift, and selecting a gift resets the number to one. The buttons read
 * that selection: send fires only once a gift is chosen, and minus and plus step the number
 * through the chosen gift's batch sizes.
 */
package com.velreren.zt.live.giftpanel;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.giftpanel.f.GiftDisplayInfo;
import com.velreren.zt.live.giftpanel.f.GiftSummary;
import com.velreren.zt.live.giftpanel.g.GiftPanelStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The gift panel: the stars to give to (each with the gifts it takes), the gifts, the balance with
 * a recharge link, the number to send and the send button. What the viewer does goes to the
 * panel's listener; the host closes it.
 */
public class GiftPanelView extends LinearLayout {

    private GiftPanelHost host;
    private GiftPanelCallback listener;
    private GiftPanelStyle config;
    private final LinearLayout starRow;
    private final GridLayout giftGrid;
    private final TextView balanceView;
    private final TextView numView;
    private ArrayList<GiftSummary> stars = new ArrayList<>();
    private ArrayList<GiftDisplayInfo> gifts = new ArrayList<>();
    private String defaultGifts;
    /**
     * Null when there are no stars; send still fires with a null star, but step then skips the
     * listener.
     */
    private GiftSummary selectedStar;
    /**
     * Null until bindGifts adds a gift; send and step do nothing while it is null.
     */
    private GiftDisplayInfo selectedGift;
    /**
     * Number to send; it goes back to 1 on every gift selection.
     */
    private int count = 1;

    public GiftPanelView(Context context) {
        super(context);
        setId(R.id.panel_ly);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F2222222"));
        int padding = DensityUtils.dp2px(8f);
        setPadding(padding, padding, padding, padding);

        HorizontalScrollView starScroll = new HorizontalScrollView(context);
        starRow = new LinearLayout(context);
        starRow.setId(R.id.star_rlv);
        starScroll.addView(starRow);
        addView(starScroll);

        giftGrid = new GridLayout(context);
        giftGrid.setId(R.id.gift_rlv);
        // Four columns unless setGiftPanelConfig sets another count later.
        giftGrid.setColumnCount(4);
        addView(giftGrid);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setId(R.id.bottom_ly);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        // Empty until setQiDouNum fills in the balance.
        balanceView = text(context, R.id.qidou_num, "");
        bottom.addView(balanceView);
        TextView recharge = text(context, R.id.tv_to_recharge, context.getString(R.string.gt_recharge));
        recharge.setTextColor(Color.parseColor("#FFFF3366"));
        recharge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click made before setEventListener is dropped.
                if (listener != null) {
                    listener.onRecharge();
                }
            }
        });
        bottom.addView(recharge);
        View space = new View(context);
        // Zero width with weight 1 takes the spare width, pushing minus, number, plus and send to
        // the right end.
        bottom.addView(space, new LayoutParams(0, 1, 1f));
        TextView minus = text(context, R.id.iv_minus, "-");
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        });
        bottom.addView(minus);
        // Starts at "1" to match the initial count.
        numView = text(context, R.id.num_txt, "1");
        bottom.addView(numView);
        TextView plus = text(context, R.id.iv_plus, "+");
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });
        bottom.addView(plus);
        TextView send = text(context, R.id.send_to_him, context.getString(R.string.gt_present));
        send.setBackgroundColor(Color.parseColor("#FFFF3366"));
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a gift nothing is sent; the star may still be null here.
                if (listener != null && selectedGift != null) {
                    listener.onGiftSend(String.valueOf(count), selectedGift, selectedStar);
                }
            }
        });
        bottom.addView(send);
        addView(bottom);
    }

    private static TextView text(Context context, int id, String text) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int padding = DensityUtils.dp2px(6f);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setHost(GiftPanelHost host) {
        this.host = host;
    }

    public void setEventListener(GiftPanelCallback listener) {
        this.listener = listener;
        // The listener gets this view's context as soon as it is set; a null listener just clears
        // events.
        if (listener != null) {
            listener.bindContext(getContext());
        }
    }

    public void setGiftPanelConfig(GiftPanelStyle config) {
        this.config = config;
        // The column count is capped at 5, and zero, a negative count or a null config keeps the
        // current one. Example: 6 gives 5 columns and 3 gives 3; the grid is not rebuilt here.
        if (config != null && config.getColumnCount() > 0) {
            giftGrid.setColumnCount(Math.min(config.getColumnCount(), 5));
        }
    }

    public void setData(int starShowNum, ArrayList<GiftSummary> starInfoList, ArrayList<GiftDisplayInfo> giftInfoList,
                        String gifts) {
        // The given lists are kept, not copied, so the caller's later changes show up at the next
        // rebind.
        stars = starInfoList == null ? new ArrayList<GiftSummary>() : starInfoList;
        this.gifts = giftInfoList == null ? new ArrayList<GiftDisplayInfo>() : giftInfoList;
        defaultGifts = gifts;
        starRow.removeAllViews();
        // A positive starShowNum caps the row, otherwise every star shows. Example with 5 stars: 3
        // shows 3, 8 shows 5, and 0 or -1 shows 5.
        int shown = starShowNum > 0 ? Math.min(starShowNum, stars.size()) : stars.size();
        for (int i = 0; i < shown; i++) {
            final GiftSummary star = stars.get(i);
            // The star's index in the list, copied for the click listener.
            final int position = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            SimpleDraweeView icon = new SimpleDraweeView(getContext());
            icon.setImageURI(star.getIconUrl());
            item.addView(icon, new LayoutParams(DensityUtils.dp2px(36f), DensityUtils.dp2px(36f)));
            item.addView(text(getContext(), View.NO_ID, star.getPrice()));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectStar(star);
                    if (listener != null) {
                        listener.onStarClick(star, position);
                    }
                }
            });
            starRow.addView(item);
        }
        // Selecting rebuilds the grid, so setData always ends with the first star (or none) and
        // its gifts; onStarClick is not fired for this selection.
        selectStar(stars.isEmpty() ? null : stars.get(0));
    }

    public void setQiDouNum(String str) {
        balanceView.setText(getContext().getString(R.string.gt_qidou) + " " + str);
    }

    private void selectStar(GiftSummary star) {
        selectedStar = star;
        for (int i = 0; i < starRow.getChildCount(); i++) {
            // Stars are matched by identity, and the i < size check keeps get in range; row views
            // sit at the same index as their stars because they are added in list order.
            starRow.getChildAt(i).setSelected(i < stars.size() && stars.get(i) == star);
            // Unselected stars are dimmed to half opacity.
            starRow.getChildAt(i).setAlpha(starRow.getChildAt(i).isSelected() ? 1f : 0.5f);
        }
        bindGifts();
    }

    /** The selected star's gifts, else the room's default gifts, else all gifts. */
    private void bindGifts() {
        // The selected star's name is read as a comma list of gift tags. Example: a name of "a,b"
        // keeps only gifts tagged a or b; an empty name falls back to defaultGifts, and when that
        // is empty too, every gift shows.
        String ids = selectedStar != null && !TextUtils.isEmpty(selectedStar.getName())
                ? selectedStar.getName() : defaultGifts;
        // split does not trim, so " b" would not match the tag "b".
        List<String> allowed = TextUtils.isEmpty(ids) ? null : Arrays.asList(ids.split(","));
        giftGrid.removeAllViews();
        // Cleared so the loop below picks the first gift it shows; it stays null when no gift is
        // shown.
        selectedGift = null;
        for (final GiftDisplayInfo gift : gifts) {
            // A gift with a null tag shows only when no filter applies, because the split list
            // holds no null.
            if (allowed != null && !allowed.contains(gift.getTag())) {
                continue;
            }
            final LinearLayout item = new LinearLayout(getContext());
            item.setId(R.id.item_gift_panel);
            // The view tag is what selectGift compares when it highlights.
            item.setTag(gift.getTag());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            SimpleDraweeView icon = new SimpleDraweeView(getContext());
            icon.setImageURI(gift.getCover());
            item.addView(icon, new LayoutParams(DensityUtils.dp2px(48f), DensityUtils.dp2px(48f)));
            item.addView(text(getContext(), R.id.gift_name_txt, gift.getTitle()));
            item.addView(text(getContext(), R.id.gift_price_txt, gift.getSubtitle()));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGift(gift);
                }
            });
            giftGrid.addView(item);
            // Only the first gift added is auto-selected, which also resets the number to 1.
            if (selectedGift == null) {
                selectGift(gift);
            }
        }
    }

    private void selectGift(GiftDisplayInfo gift) {
        selectedGift = gift;
        for (int i = 0; i < giftGrid.getChildCount(); i++) {
            View child = giftGrid.getChildAt(i);
            // TextUtils.equals is null-tolerant, so gifts sharing a tag, null included, are
            // highlighted together.
            child.setSelected(TextUtils.equals((String) child.getTag(), gift.getTag()));
            child.setBackgroundColor(child.isSelected() ? Color.parseColor("#33FF3366") : Color.TRANSPARENT);
        }
        // Any selection, even picking the same gift again, resets the number to 1.
        count = 1;
        numView.setText("1");
    }

    /** Steps the number to send through the gift's batch sizes, or by one when it has none. */
    private void step(int direction) {
        if (selectedGift == null) {
            return;
        }
        // Each batch tag's sortOrder, kept in list order; nothing sorts it.
        List<Integer> sizes = new ArrayList<>();
        if (selectedGift.getItems() != null) {
            for (GiftDisplayInfo.GiftTag tag : selectedGift.getItems()) {
                sizes.add(tag.getSortOrder());
            }
        }
        if (sizes.isEmpty()) {
            // Without batches the number moves by one and never drops below 1.
            count = Math.max(1, count + direction);
        } else {
            // indexOf gives -1 when the number is not a batch size, and the index is clamped to
            // the list. Example with sizes [1,10,66]: plus from 1 gives 10, plus from 66 stays 66.
            // With sizes [10,66] and number 1, plus gives index 0 (10) and minus gives -2, clamped
            // to 0 (10).
            int index = sizes.indexOf(count) + direction;
            count = sizes.get(Math.max(0, Math.min(sizes.size() - 1, index)));
        }
        numView.setText(String.valueOf(count));
        // Fires only while a star is selected. The flag is true when the gift has a positive count
        // and the new number reaches it: with a count of 10, a number of 10 gives true and 5 gives
        // false, and a count of 0 always gives false.
        if (listener != null && selectedStar != null) {
            listener.onStarNumChanged(selectedStar, count, selectedGift.getCount() > 0 && count >= selectedGift.getCount());
        }
    }
}

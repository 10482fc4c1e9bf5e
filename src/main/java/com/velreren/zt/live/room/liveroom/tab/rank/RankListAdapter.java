/*
 * Fills a RecyclerView with one of two row kinds chosen by the isStar flag: star rows, which carry
 * a support button and an optional inner ranking of up to three entries, and fan rows, which show
 * a user logo and a top star name. RankListFragment hands a list in through setData, which also
 * sets the shared unit and button text and redraws every row. On star rows with inner ranking
 * enabled, tapping the name, value or arrow either folds the item by clearing its inner list or
 * fetches that list from LiveStudioApi. The reply is written into the shared list items and the
 * whole list is redrawn. Ranks 1 to 3 get gradient text and a place-specific background in both
 * row kinds.
 */
package com.velreren.zt.live.room.liveroom.tab.rank;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.FansRank;
import com.velreren.zt.live.room.bean.liveroom.RankList;
import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.ImageLoader;
import com.velreren.zt.live.room.util.NumberFormatUtils;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.widgets.GradientSpan;

import java.util.List;

public class RankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RankList> rankList;
    /**
     * Enables folding and expanding of inner rankings on star rows; it is set only in the
     * constructor, unlike isStar.
     */
    private boolean isRankInRank;
    /**
     * Chooses the row kind in both onCreateViewHolder and onBindViewHolder, and setData can change
     * it after construction.
     */
    private boolean isStar;
    /**
     * Unit and action are set only by setData and shared by every row, so they are null until the
     * first setData call.
     */
    private String unit;
    private String action;
    /**
     * Used by the support button to find and dismiss a parent RankFragment.
     */
    Fragment fragment;

    public RankListAdapter(Context context, Fragment fragment, boolean isStar, boolean isRankInRank) {
        this.isStar = isStar;
        this.isRankInRank = isRankInRank;
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData, counts as empty.
        return rankList == null ? 0 : rankList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast depends on the holder having been created under the same isStar value, because
        // every row reports the default view type.
        if (isStar) {
            StarViewHolder vh = ((StarViewHolder) holder);
            vh.bind(rankList.get(position),position);
        } else {
            ((FansViewHolder) holder).bind(rankList.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isStar) {
            return new StarViewHolder(LayoutInflater.from(context).inflate(R.layout.zt_rank_star_item, parent, false));
        } else {
            return new FansViewHolder(LayoutInflater.from(context).inflate(R.layout.zt_rank_fans_item, parent, false));
        }
    }

    /**
     * Stores the caller's list reference and redraws all rows; later fold and load actions change
     * the items of this same list in place.
     */
    public void setData(boolean isStar, List<RankList> rankList, String unit, String action) {
        this.isStar = isStar;
        this.unit = unit;
        this.action = action;

        this.rankList = rankList;
        notifyDataSetChanged();
    }

    /**
     * The isFold flag is passed as true when the item's inner list is showing, which gives the up
     * arrow and the first text colour. With no theme or a missing view the method returns and
     * leaves both views as they were.
     */
    private void updateRankArrow(TextView descView, ImageView arrowView, boolean isFold, boolean isCanFold) {
        AppTheme appTheme = LiveRoomManager.getInstance().getAppTheme();
        if (descView == null || arrowView == null || appTheme == null) {
            return;
        }
        if (isFold) {
            ThemeUtils.setTxtColor1(descView);
            arrowView.setColorFilter(appTheme.getTxtColor2());
            arrowView.setImageResource(R.drawable.rank_in_rank_up);
        } else {
            ThemeUtils.setTxtColor2(descView);
            arrowView.setColorFilter(appTheme.getTxtColor2());
            arrowView.setImageResource(R.drawable.rank_in_rank_down);
        }

        // The arrow is hidden on rows that cannot fold, whatever direction was set above.
        arrowView.setVisibility(isCanFold ? View.VISIBLE : View.GONE);
    }

    class StarViewHolder extends RecyclerView.ViewHolder {
        TextView rankText;
        SimpleDraweeView avatar;
        TextView nicknameText;
        TextView descText;
        TextView supportButton;
        RankInRankView rankInRankView;
        ImageView arrow;
        View anchorContainer;

        public StarViewHolder(@NonNull View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.tv_rank);
            avatar = itemView.findViewById(R.id.iv_anchor);
            // The default head is set at creation so the avatar is not blank before bind loads the
            // item's icon.
            ImageLoader.setImageResource(avatar, R.drawable.zt_ic_default_head);
            anchorContainer = itemView.findViewById(R.id.anchor_container);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            descText = itemView.findViewById(R.id.tv_desc);
            arrow = itemView.findViewById(R.id.img_desc_arrow);
            supportButton = itemView.findViewById(R.id.support_btn);
            rankInRankView = itemView.findViewById(R.id.rankInRank);
            // The font is loaded from assets each time a holder is created; the fan holder does
            // the same.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/impact.ttf");
            rankText.setTypeface(tf);

            ThemeUtils.setTxtColor1(rankText);
            ThemeUtils.setTxtColor1(nicknameText);
            ThemeUtils.setTxtColor2(descText);
            ThemeUtils.setBtStyle2(supportButton);
            ThemeUtils.tintTxtColor2(arrow);
        }

        public void bind(final RankList item, final int index) {
            rankText.setVisibility(View.VISIBLE);
            // Star rows always show the rank text; a zero total makes ranks past 3 show a dash
            // instead of a number.
            updateRankBadge(rankText, anchorContainer, item.getRank(), item.getTotalValue() == 0);
            ImageLoader.loadImageWithPlaceholder(avatar, item.getIcon(), R.drawable.zt_ic_default_head);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the personal page only when at least one of the two ids is non-zero;
                    // otherwise the tap does nothing.
                    if (item.getPassportId() != 0 || item.getPeopleId() != 0) {
                        JumpDataHolder.getInstance().jumpToPersonalPage(context, item);
                    }
                }
            });
            nicknameText.setText(item.getNickname());
            descText.setText(String.format("", NumberFormatUtils.formatCount(
                    context, item.getTotalValue()), unit));
            supportButton.setText(action);
            supportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginHelper.isLogin()) {
                        // The chat tab is selected before the gift panel is asked to open for this
                        // item's id, and neither is sent if the room has no chat tab.
                        if (LiveRoomManager.getInstance().hasChatTab()) {
                            NotificationCenter.getInstance().dispatchNotification(
                                    R.id.NID_ACTION_SELECT_TAB,TabControl.TabType.TYPE_CHATTING.getKey());
                            NotificationCenter.getInstance().dispatchNotification(
                                    R.id.NID_GIFT_SHOW_PANEL,item.getId());
                        }
                        // The parent RankFragment is dismissed for any logged-in tap, even without
                        // a chat tab.
                        if (fragment.getParentFragment()  instanceof RankFragment) {
                            ((RankFragment)fragment.getParentFragment()).dismiss();
                        }

                    } else {
                        LoginHelper.login(context);
                    }

                    // The exposure is reported for every tap, whether or not the user was logged
                    // in.
                    StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder();
                    builder.setBlock("rank_list");
                    builder.setRpage(StatsReporter.getScreenModeName());
                    builder.setRseat("boost_popularity");
                    builder.setRoomId(item.getNickname());
                    // index is the zero-based adapter position passed in by onBindViewHolder.
                    builder.setRank(String.valueOf(index));
                    StatsReporter.reportExposure(builder.build());
                }
            });
            // The inner ranking view is shown exactly when the item currently holds an inner list.
            if (item.getRankInRankList() != null) {
                rankInRankView.setVisibility(View.VISIBLE);
            } else {
                rankInRankView.setVisibility(View.GONE);
            }
            bindRankInRank(item);


            // Folding is offered only when inner ranking is enabled and the item has a positive
            // total; rows with a zero total get a hidden arrow.
            if (isRankInRank && item.getTotalValue() > 0) {
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String isFoldRseat = "star_fan_rank_expand";
                        if (item.getRankInRankList() != null) {
                            // Clearing the inner list folds this row, and the full redraw then
                            // hides its RankInRankView and turns the arrow down.
                            item.setRankInRank(null);
                            notifyDataSetChanged();
                            isFoldRseat = "star_fan_rank_fold";
                        } else {
                            // Expanding is asynchronous: nothing changes on screen until the reply
                            // to loadRankInRank arrives.
                            loadRankInRank(item.getId());
                        }
                        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder();
                        builder.setBlock("rank_list");
                        builder.setRpage(StatsReporter.getScreenModeName());
                        builder.setRseat(isFoldRseat);
                        builder.setRoomId(item.getNickname());
                        builder.setRank(String.valueOf(index));
                        StatsReporter.reportExposure(builder.build());
                    }
                };
                nicknameText.setOnClickListener(clickListener);
                descText.setOnClickListener(clickListener);
                arrow.setOnClickListener(clickListener);
                // The arrow is drawn up while the inner list is showing and down while it is
                // folded.
                updateRankArrow(descText, arrow, item.getRankInRankList() != null, true);
            } else {
                updateRankArrow(descText, arrow, false, false);
            }
        }

        /**
         * Binds only when an inner list exists, taking its first three entries; with fewer entries
         * the missing places are passed as null.
         */
        private void bindRankInRank(RankList item) {
            if (item != null && item.getRankInRankList() != null) {
                RankList rank1 = item.getRankInRankList().size() > 0 ? item.getRankInRankList().get(0) : null;
                RankList rank2 = item.getRankInRankList().size() > 1 ? item.getRankInRankList().get(1) : null;
                RankList rank3 = item.getRankInRankList().size() > 2 ? item.getRankInRankList().get(2) : null;
                rankInRankView.bindRanks(rank1, rank2, rank3, item.getUnit());
            }
        }

        // Loads the inner ranking for the given item; only that item keeps its inner list, the others are folded
        private void loadRankInRank(final String id) {
            // Room and account ids are read from LiveRoomManager at tap time, not when the row was
            // bound.
            String roomId = LiveRoomManager.getInstance().getSessionId();
            String roomCode = LiveRoomManager.getInstance().getRoomCode();
            long accountId = LiveRoomManager.getInstance().getLiveTrackId();
            ApiServiceFactory.create(LiveStudioApi.class)
                    .getStarContributeRank(roomId, roomCode, accountId, id)
                    .compose(new ApiServiceFactory.ResponseTransformer<FansRank>()).
                    subscribe(new ApiObserver<FansRank>() {
                        @Override
                        public void onNext(@NonNull FansRank result) {
                            // Every item in the shared list is updated, so an inner list and unit
                            // held by another item are cleared at the same time.
                            if (rankList != null) {
                                for (RankList item : rankList) {
                                    if (item.getId().equals(id)) {
                                        item.setRankInRank(result.getRankList());
                                        item.setUnit(result.getUnit());
                                    } else {
                                        item.setRankInRank(null);
                                        item.setUnit(null);
                                    }
                                }
                            }
                            // The whole list is redrawn because several rows may have changed, and
                            // it runs even when the list is null.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onApiError(APIException e) {

                        }
                    });
        }
    }

    class FansViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        SimpleDraweeView userLogo;
        TextView rankText;
        TextView nicknameText;
        TextView descText;
        View anchorContainer;
        TextView topStarNameText;
        View starContainer;

        public FansViewHolder(@NonNull View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.tv_rank);
            avatar = itemView.findViewById(R.id.iv_anchor);
            userLogo = itemView.findViewById(R.id.iv_user_logo);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            anchorContainer = itemView.findViewById(R.id.anchor_container);
            descText = itemView.findViewById(R.id.tv_desc);
            starContainer = itemView.findViewById(R.id.star_container);
            topStarNameText = itemView.findViewById(R.id.tv_star_nickname);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/impact.ttf");
            rankText.setTypeface(tf);

            ThemeUtils.setTxtColor1(rankText);
            ThemeUtils.setTxtColor1(nicknameText);
            ThemeUtils.setTxtColor2(descText);
        }

        public void bind(final RankList item) {
            // Fan rows with a zero total hide the rank text entirely, so the badge is never drawn
            // with a dash here.
            rankText.setVisibility(item.getTotalValue() == 0 ? View.GONE : View.VISIBLE);
            // A place-specific background is still applied to ranks 1 to 3 even when the rank text
            // is hidden.
            updateRankBadge(rankText, anchorContainer, item.getRank(), false);
            // The star container is hidden for a null or empty top star name.
            if (TextUtils.isEmpty(item.getTopStarName())) {
                starContainer.setVisibility(View.GONE);
            } else {
                starContainer.setVisibility(View.VISIBLE);
                topStarNameText.setText(item.getTopStarName());
            }
            avatar.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithPlaceholder(avatar, item.getIcon(),
                    R.drawable.zt_ic_default_head);

            // The logo icon is looked up by the item's logo id; an empty or null result hides the
            // logo view.
            String logoIcon = LiveRoomManager.getInstance().getUserLogoIcon(item.getUserLogoId());
            boolean show = !TextUtils.isEmpty(logoIcon);
            userLogo.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                ImageLoader.setImageUri(userLogo, logoIcon);
            }
            nicknameText.setText(item.getNickname());
            descText.setText(String.format("", NumberFormatUtils.formatCount(context, item.getTotalValue()), unit));
        }
    }

    /**
     * Ranks 1, 2 and 3 each get their own gradient colours and background drawable. Any other rank
     * falls into the last branch.
     */
    private void updateRankBadge(TextView rankTv, View container, int rank, boolean isZero) {
        if (rank == 1) {
            String demo = "";
            rankTv.setText(GradientSpan.applyGradient(demo, 0xffffeb70, 0xffffc328));
            container.setBackground(context.getResources().getDrawable(R.drawable.bg_rank_head_first));
        } else if (rank == 2) {
            String demo = "";
            rankTv.setText(GradientSpan.applyGradient(demo, 0xffdeedf8, 0xff92b6d4));
            container.setBackground(context.getResources().getDrawable(R.drawable.bg_rank_head_second));
        } else if (rank == 3) {
            String demo = "";
            rankTv.setText(GradientSpan.applyGradient(demo, 0xffffeac5, 0xffd9b28c));
            container.setBackground(context.getResources().getDrawable(R.drawable.bg_rank_head_third));
        } else {
            // isZero gives a dash in place of the number; it only matters for ranks past 3.
            if (isZero) {
                rankTv.setText("-");
            } else {
                rankTv.setText(String.format("", rank));
            }
            ThemeUtils.setTxtColor1(rankTv);
            // The background is cleared because holders are reused, and a row that once showed a
            // top-three rank would otherwise keep that background.
            container.setBackground(null);
        }

    }
}

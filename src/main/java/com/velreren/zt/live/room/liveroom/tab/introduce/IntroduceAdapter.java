/*
 * Holds the introduce tab's rows as one flat list of IntroduceItem and turns each row's type into
 * a view holder. The fragment sets a subscribe listener, then pushes the fixed rows through
 * replaceItems and, when they arrive, the recommendation groups through setGroups. setGroups
 * expands each group into spacer, title, content and optional "more" rows, appended after the
 * current rows. Every rebuild ends in a full notifyDataSetChanged, while appendItems uses a range
 * insert.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ViewMoreGroup;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.base.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class IntroduceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Single source for getItemCount, getItemViewType and binding; the fragment's span lookup also
     * reads row types through getItemViewType, so its order is the on-screen order.
     */
    private final ArrayList<IntroduceItem> items = new ArrayList<>();

    private IntroduceFragment.SubscribeClickListener itemClickListener;

    /**
     * Last group list given to setGroups, kept so replaceItems can re-append the group rows after
     * clearing and they stay below the newly set fixed rows.
     */
    private List<ViewMoreGroup> groups;

    /**
     * Read only in onCreateViewHolder, so it must be set before the first layout; views already
     * created keep whatever listener they were given.
     */
    public void setItemClickListener(IntroduceFragment.SubscribeClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The list is copied, not kept, so later edits to the caller's list do not reach the adapter;
     * null or empty input leaves only the re-appended group rows.
     */
    public void replaceItems(ArrayList<IntroduceItem> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }

        if (groups != null) {
            setGroups(groups);
        }
        notifyDataSetChanged();
    }

    public IntroduceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Spacer rows are plain Views with no layout params from a layout file, so their
        // full-width 10dp height is applied here on every bind.
        if (IntroduceItem.TYPE_ITEM_SPACE == getItemViewType(position)) {
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp(10f)
            );
            holder.itemView.setLayoutParams(lp);
            return;
        }
        // Generic holders are matched by whether their view implements IntroduceBindable,
        // dedicated holders by holder class; a holder matching none of these is left unbound.
        if (holder.itemView instanceof IntroduceBindable) {
            ((IntroduceBindable) holder.itemView).bindData(items.get(position));
        } else if (holder instanceof RecommendViewHolder) {
            ((RecommendViewHolder) holder).bindItem(items.get(position));
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).setText(items.get(position).getTitle());
        } else if (holder instanceof HorizontalListViewHolder) {
            ((HorizontalListViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof ViewMoreViewHolder) {
            ((ViewMoreViewHolder) holder).bind(items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == IntroduceItem.TYPE_ITEM_RECOMMEND) {
            // Recommend rows and detail rows share RecommendViewHolder, inflated from different
            // layouts; only detail rows pass true.
            return new RecommendViewHolder(layoutInflater.inflate(R.layout.zt_view_recommend, parent, false), false);
        } else if (viewType == IntroduceItem.TYPE_TITLE) {
            return new TitleViewHolder(layoutInflater.inflate(R.layout.zt_view_group_title, parent, false));
        } else if (viewType == IntroduceItem.TYPE_VIEW_MORE_BTN) {
            return new ViewMoreViewHolder(layoutInflater.inflate(R.layout.zt_view_more_btn, parent, false));
        } else if (viewType == IntroduceItem.TYPE_HORIZONTAL_LIST) {
            return new HorizontalListViewHolder(layoutInflater.inflate(R.layout.zt_view_recommend_row, parent, false));
        } else if (viewType == IntroduceItem.TYPE_VIEW_DETAIL) {
            return new RecommendViewHolder(layoutInflater.inflate(R.layout.zt_view_recommend_col, parent, false), true);
        }

        // The remaining types are views built in code and wrapped in GenericViewHolder; a type
        // with no case here, such as TYPE_LOAD_STATUS (9), gets an empty View.
        View view;
        switch (viewType) {
            case IntroduceItem.TYPE_INTRODUCE:
            case IntroduceItem.TYPE_STATUS:
                view = new ViewIntroduce(parent.getContext());
                ((ViewIntroduce) view).setSubscribeListener(itemClickListener);
                break;
            case IntroduceItem.TYPE_ANCHOR_DETAIL:
                view = new ViewAnchorDetail(parent.getContext());
                break;
            case IntroduceItem.TYPE_TITLE_NOTICE:
                view = new ViewNoticeTitle(parent.getContext());

                break;
            case IntroduceItem.TYPE_ITEM_NOTICE:
                view = new ViewNoticeItem(parent.getContext());
                ((ViewNoticeItem) view).setListener(itemClickListener);

                break;
            case IntroduceItem.TYPE_MORE_ACTION_NOTICE:
                view = new ViewMoreAction(parent.getContext());
                break;
            case IntroduceItem.TYPE_ITEM_SPACE:
                view = new View(parent.getContext());
                ThemeUtils.setBgColor1Background(view, 0);
                break;
            default:
                view = new View(parent.getContext());
                break;
        }

        return new GenericViewHolder(view);
    }

    /**
     * Inserts after the last row and notifies only that range: with 5 rows and 3 appended,
     * positions 5 to 7 are announced; null or empty input changes nothing.
     */
    public void appendItems(ArrayList<IntroduceItem> items) {
        int start = this.items.size();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    /**
     * Linear scan returning the first row whose subscribe item has the given track id, or -1;
     * TextUtils.equals treats two nulls as equal, so a null id matches an item whose id is null.
     */
    public int findPositionByTrackId(String trackId) {
        if (items != null && items.size() > 0) {
            for (int i = 0, size = items.size(); i < size; i++) {
                if (items.get(i).getSubscribeItem() != null && TextUtils.equals(items.get(i).getSubscribeItem().getLiveTrackId(), trackId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static class GenericViewHolder extends RecyclerView.ViewHolder {

        public GenericViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Appends to the current rows without clearing them; groups whose detail list is null or empty
     * add nothing. Example: a group with displaymode 2, three details and hasmore adds 6 rows:
     * spacer, title, three recommend rows and a "more" button.
     */
    public void setGroups(List<ViewMoreGroup> groups) {
        this.groups = groups;
        for (int i = 0; i < groups.size(); i++) {
            ViewMoreGroup g = groups.get(i);
            List<ViewMoreGroup.VideoDetail> groupdetaillist = g.groupdetaillist;
            if (groupdetaillist == null || groupdetaillist.size() <= 0) {
                continue;
            }

            items.add(new IntroduceItem().setType(IntroduceItem.TYPE_ITEM_SPACE));
            items.add(new IntroduceItem().setType(IntroduceItem.TYPE_TITLE).setTitle(g.groupname));

            // Mode 1 shows the whole group as one horizontal row holding the ViewMoreGroup itself,
            // and never gets a "more" button.
            if (g.displaymode == 1) {
                items.add(new IntroduceItem().setType(IntroduceItem.TYPE_HORIZONTAL_LIST).setData(g));
            } else {
                // Each video is tagged with its group's name and type before being wrapped, so its
                // holder can read them without the group.
                if (g.displaymode == 3) {
                    for (ViewMoreGroup.VideoDetail detail : g.groupdetaillist) {
                        detail.groupName = g.groupname;
                        detail.groupType = g.grouptype;
                        items.add(new IntroduceItem().setType(IntroduceItem.TYPE_VIEW_DETAIL).setData(detail));
                    }
                } else {
                    for (ViewMoreGroup.VideoDetail detail : g.groupdetaillist) {
                        detail.groupName = g.groupname;
                        detail.groupType = g.grouptype;
                        items.add(new IntroduceItem().setType(IntroduceItem.TYPE_ITEM_RECOMMEND).setData(detail));
                    }
                }

                // The button row carries the whole group as its data, not a single video.
                if (g.hasmore) {
                    items.add(new IntroduceItem().setType(IntroduceItem.TYPE_VIEW_MORE_BTN).setData(g));
                }
            }
        }
        notifyDataSetChanged();
    }
}

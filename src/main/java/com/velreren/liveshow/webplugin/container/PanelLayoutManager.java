/*
 * Lays out plugin views for one tab in a LinearLayout row and sends any overflow to a grid inside
 * a DialogSheet. Incoming views are kept in views in descending weight order. rebuildDisplayList
 * splits them into displayingItems, which renderItems puts in the row, and hiddenItems, which
 * createSheet hands to an ItemAdapter. bindContainer must first set the container and tab name,
 * since addView and setViews return early without a container and addView drops views for any
 * other tab. setConfig must come before createSheet or the first "more" button. Each touch inside
 * a sheet cell is also reported to onTouch, which closes the sheet shortly after the finger lifts.
 */
package com.velreren.liveshow.webplugin.container;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.liveshow.webplugin.Logger;
import com.velreren.liveshow.webplugin.PanelConfig;
import com.velreren.liveshow.webplugin.PluginUtils;
import com.velreren.liveshow.webplugin.R;
import com.velreren.liveshow.webplugin.model.ItemConfig;
import com.velreren.liveshow.webplugin.view.MoreButtonView;
import com.velreren.liveshow.webplugin.view.PluginView;
import com.velreren.zt.live.player.widgets.DialogSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the touch listener for every sheet cell, so taps on hidden items can close the sheet.
 */
public class PanelLayoutManager extends RelativePluginViewManager implements View.OnTouchListener {
    private DialogSheet sheet;
    private ItemAdapter adapter;
    private RecyclerView panelList;
    private PanelConfig config;
    /**
     * Items currently in the row: either all views, or the first three plus the "more" button.
     */
    private final List<PluginView<?>> displayingItems = new ArrayList<>();
    /**
     * Views past the third when there are more than four; this is what the sheet grid shows.
     */
    private final List<PluginView<?>> hiddenItems = new ArrayList<>();

    public PanelLayoutManager(Context context, boolean autoSizeLayout) {
        super(context, autoSizeLayout);
    }


    /**
     * Returns the first position whose weight is not greater than v's, so views stay sorted
     * heaviest first and v goes before existing equal weights. With weights [10, 5, 1], a new 5
     * gets index 1 and a new 0 gets index 3; an empty list gives 0.
     */
    private int findInsertIndex(PluginView<?> v) {
        ItemConfig vc = v.getEntity();
        int i = 0;
        for (; i < views.size(); i++) {
            ItemConfig ic = views.get(i).getEntity();
            if (vc.getWeight() >= ic.getWeight()) {
                break;
            }
        }
        return i;
    }

    private MoreButtonView moreItem;
    /**
     * Built once and reused, so config is read only on the first call and must be set by then. Its
     * entity has view type 5 and autoHidden 1, so setVisibility treats it like a hideable plugin.
     */
    private MoreButtonView getMoreItem() {
        if(this.moreItem == null) {
            this.moreItem = new MoreButtonView(this.context);
            this.moreItem.setMoreMenu(this);
            this.moreItem.setManager(this.config);
            ItemConfig entity = new ItemConfig();
            entity.setViewType(5);
            entity.setAutoHidden(1);
            this.moreItem.setEntity(entity);
            this.moreItem.buildView();
        }
        return this.moreItem;
    }

    /**
     *  生成显示列表
     *  超过4项时显示前三项和"更多"，其他的放在hidden中
     */
    private void rebuildDisplayList() {
        this.displayingItems.clear();
        this.hiddenItems.clear();
        if(this.views.size() <= 4) {
            this.displayingItems.addAll(this.views);
        } else {
            // With 6 views, indexes 0 to 2 are shown, the button takes the fourth slot, and
            // indexes 3 to 5 go to hiddenItems.
            this.displayingItems.addAll(this.views.subList(0, 3));
            this.displayingItems.add(this.getMoreItem());
            this.hiddenItems.addAll(this.views.subList(3, this.views.size()));
        }
    }

    /**
     * Rebuilds the whole row from displayingItems; the order of addView calls is the row's order.
     */
    private void renderItems() {
        this.container.removeAllViews();
        Logger.debug("mDisplayingItems.size() is " +  displayingItems.size());
        for (PluginView<?> pv : displayingItems) {
            View v = pv.getRootView();
            // Records each view's weight on its root view under tag_webview_weight.
            v.setTag(R.id.tag_webview_weight, pv.getEntity().getWeight());

            ViewGroup parent = (ViewGroup) v.getParent();
            // A View can have only one parent, and addView throws if it still has one. A root may
            // still sit in a sheet cell or an older container.
            if (parent != null) {
                parent.removeView(v);
            }
            // Recomputes the params on each render because orientation or autoSize may have
            // changed since the last one.
            applyLayoutParams(pv);
            this.container.addView(v, pv.getLayoutParams());
        }
    }



    /**
     * Closes any open sheet and drops the sheet, list and adapter together, so the next
     * createSheet builds all three again.
     */
    public void getContainerSize(){

        if(sheet != null){
            sheet.dismiss();
            sheet = null;
            panelList = null;
            adapter = null;
        }
    }

    public List<PluginView<?>> getHiddenItems() {
        return hiddenItems;
    }

    /**
     * Only visible WebView roots are loaded. A view is skipped when its tag_webview_loaded tag
     * already equals its entity URL, which avoids reloading the same page.
     */
    public void refreshWebViews() {
        for (PluginView<?> pluginView : displayingItems) {
                pluginView.updateVisibility();
                if (pluginView.getRootView().getVisibility() == View.VISIBLE && pluginView.getRootView() instanceof WebView) {
                    String url = pluginView.getEntity().getUrl();
                    Object tag = pluginView.getRootView().getTag(R.id.tag_webview_loaded);
                    if (tag instanceof String && tag.equals(url)) {
                        continue;
                    }
                    pluginView.load(url);
                }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reacts only to ACTION_UP, so the sheet stays open while a press or drag is in progress.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (sheet != null && sheet.isShowing()) {
                // The 50 ms delay lets the cell's own view handle the tap before the sheet goes
                // away. Handler() binds to the calling thread's looper, which is the UI thread for
                // touch events.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sheet.dismiss();
                    }
                }, 50);
            }
        }
        //never consume the event
        return false;
    }

    /**
     * Sizes a row item. Under autoSize, or orientation 2, the item is 52 dp high and 44 dp wide,
     * or 90 dp wide for size type 2. Orientation 1 uses about 0.9 of those sizes: 39.6, 81 and
     * 46.8 dp, with tighter margins. Any other orientation keeps the 1×1 px starting size.
     */
    private ViewGroup.LayoutParams applyLayoutParams(final PluginView<?> pv) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, 1);
        if (autoSize) {
            if (pv.getEntity().getSizeType() == 2) {
                layoutParams.width = PluginUtils.dp(context, 90);
            } else {
                layoutParams.width = PluginUtils.dp(context, 44);
            }
            layoutParams.height = PluginUtils.dp(context, 52);
            layoutParams.rightMargin = PluginUtils.dp(context, 12);
            layoutParams.bottomMargin = PluginUtils.dp(context, 3);
            layoutParams.topMargin = PluginUtils.dp(context, 3);
        } else {
            // Orientation comes from the view's own manager here, while createSheet reads it from
            // config.
            switch (pv.getManager().getOrientation()) {
                case 2:
                    if (pv.getEntity().getSizeType() == 2) {
                        layoutParams.width = PluginUtils.dp(context, 90);
                    } else {
                        layoutParams.width = PluginUtils.dp(context, 44);
                    }
                    layoutParams.height = PluginUtils.dp(context, 52);
                    layoutParams.rightMargin = PluginUtils.dp(context, 12);
                    layoutParams.bottomMargin = PluginUtils.dp(context, 3);
                    layoutParams.topMargin = PluginUtils.dp(context, 3);
                    break;
                case 1:
                    if (pv.getEntity().getSizeType() == 2) {
                        layoutParams.width = PluginUtils.dp(context, 81);
                    } else {
                        layoutParams.width = PluginUtils.dp(context, 39.6f);
                    }
                    layoutParams.height = PluginUtils.dp(context, 46.8f);
                    layoutParams.rightMargin = PluginUtils.dp(context, 9);
                    layoutParams.bottomMargin = PluginUtils.dp(context, 2);
                    layoutParams.topMargin = PluginUtils.dp(context, 2);
                    break;
            }
        }

        pv.setLayoutParams(layoutParams);
        return layoutParams;
    }

    /**
     * Returns this so calls can be chained; config is needed before createSheet or getMoreItem.
     */
    public PluginViewManager setConfig(PanelConfig config) {
        this.config = config;
        return this;
    }


    @Override
    public boolean bindContainer(String tabName, ViewGroup parent) {
        // Only a LinearLayout is accepted, because applyLayoutParams builds
        // LinearLayout.LayoutParams.
        if(!(parent instanceof LinearLayout)) return false;
        // Returns true only when the tab name or the container instance has changed, and records
        // both. Rebinding the same pair returns false. An empty tab name is logged as an
        // orientation change.
        if(!TextUtils.equals(this.groupId, tabName) ||
                this.container != parent) {
            Logger.debug(TextUtils.isEmpty(tabName)? "set parent : orientation change" : "set parent : Switch to new tab : " + tabName);
            this.groupId = tabName;
            this.container = parent;
            return true;
        }
        return false;
    }


    /**
     * The sheet's form and the inflated layout are chosen separately. autoSize gives a bottom
     * sheet at half extent. Otherwise orientation 1 gives a full-height sheet sliding in from the
     * right, and orientation 2 a full-width sheet from the bottom, both with extent -1.
     */
    public DialogSheet createSheet(){
        if(autoSize){
            this.sheet = DialogSheet.create(context);
            this.sheet.setDirectType(DialogSheet.DirectType.BOTTOM_TO_TOP);
            this.sheet.setType(DialogSheet.Type.FULL_WIDTH);
            this.sheet.setExtent(0.5f);
        } else if(config.getOrientation() == 1) {
            this.sheet = DialogSheet.create(context);
            this.sheet.setDirectType(DialogSheet.DirectType.RIGHT_TO_LEFT);
            this.sheet.setType(DialogSheet.Type.FULL_HEIGHT);
            this.sheet.setExtent(-1);
        } else if (config.getOrientation() == 2){
            this.sheet = DialogSheet.create(context);
            this.sheet.setDirectType(DialogSheet.DirectType.BOTTOM_TO_TOP);
            this.sheet.setType(DialogSheet.Type.FULL_WIDTH);
            this.sheet.setExtent(-1);
        }
        View content;
        // Orientation 0 uses the portrait list with the configured background. Orientations 2 and
        // other values use layouts with a close_area that dismisses the sheet when tapped.
        if(config.getOrientation() == 0) {
            content = LayoutInflater.from(context).inflate(R.layout.panel_more_list_port, null);
            content.setBackgroundColor(config.getBackgroundColor());
            panelList = content.findViewById(R.id.panel_list);
        } else if (config.getOrientation() == 2) {
            content = LayoutInflater.from(context).inflate(R.layout.panel_more_list_port_full, null);
            panelList = content.findViewById(R.id.panel_list);
            View closeArea = content.findViewById(R.id.close_area);
            closeArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sheet.dismiss();
                }
            });
        } else {
            content = LayoutInflater.from(context).inflate(R.layout.panel_more_list_land, null);
            panelList = content.findViewById(R.id.panel_list);
            View closeArea = content.findViewById(R.id.close_area);
            closeArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sheet.dismiss();
                }
            });
        }
        this.sheet.setContent(content);
        // ItemAdapter.setItems casts this list's layout manager to GridLayoutManager, so the
        // inflated panel_list must already carry one.
        this.adapter = new ItemAdapter(this.context, this.panelList, this);
        this.panelList.setAdapter(this.adapter);
        // The adapter copies hiddenItems into its own list, so the grid is not emptied when later
        // rebuilds clear hiddenItems.
        this.adapter.setItems(this.hiddenItems);
        return this.sheet;
    }

    @Override
    public void removeAll() {
        if(this.container != null) {
            this.container.removeAllViews();
        }
        this.views.clear();
        this.displayingItems.clear();
        this.hiddenItems.clear();
    }

    @Override
    public void addView(PluginView<?> v, String ownerTabName) {
        // Nothing is stored until a container is bound, so views added earlier are dropped rather
        // than queued.
        if(v == null || v.getRootView() == null || v.getEntity() == null || this.container == null) return;
        if(!TextUtils.equals(this.groupId, ownerTabName)) {
            Logger.debug("ZTLayoutMgr WRONG TAB, current tab:" + this.groupId + ", ownerTabName :" + ownerTabName);
            return;
        }
        Logger.debug("ZTLayoutMgr add viewId: " + v.getViewId() + " ----> " + "to be add ");
        if(this.views.contains(v)) {
            Logger.warn("ZTLayoutMgr add duplicated view: " + v);
            return;
        }
        final int index = findInsertIndex(v);
        this.views.add(index, v);
        this.rebuildDisplayList();
        // Only the first four slots can change the row. Index 4 is included because growing from
        // four to five views switches the row to three items plus the "more" button. Inserts
        // further down change only hiddenItems.
        if(index <= 4) {
            //插入位置在展示区内时重新渲染
            this.renderItems();
        }
    }

    @Override
    public void setViews(List<PluginView<?>> views) {
        // Ignored entirely while no container is bound.
        if (this.container == null) return;
        this.views.clear();
        this.views.addAll(views);
        this.rebuildDisplayList();
        this.renderItems();
        // Keeps an open sheet in step with the new list. It is closed and dropped once nothing is
        // left to hide; otherwise its grid is refilled.
        if (sheet == null || adapter == null) return;
        if(this.hiddenItems.size() == 0) {
            this.sheet.dismiss();
            this.sheet = null;
            this.panelList = null;
            this.adapter = null;
        } else {
            this.adapter.setItems(this.hiddenItems);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        for(PluginView<?> pv : this.displayingItems) {
            // A hideable item follows the given visibility unless its root
            // carries an Integer under tag_show_util_host_msg_dissmiss, which keeps it visible.
            // Items that are not hideable are always shown.
            if (pv.getEntity().getAutoHidden() == 1) {
                // Non-hideable items are always shown, and so are hideable ones whose root carries
                // an Integer under tag_show_util_host_msg_dissmiss.
                int newVisibility = View.VISIBLE;
                if (pv.getRootView() == null ||
                        !(pv.getRootView().getTag(R.id.tag_show_util_host_msg_dissmiss) instanceof Integer)) {
                    newVisibility = visibility;
                }
                pv.setVisibility(newVisibility);
            } else {
                pv.setVisibility(View.VISIBLE);
            }

            Logger.debug("change visibility ：" + pv.getRootView() + " parent = "
                    + pv.getRootView().getParent() + " visibility = " +
                    pv.getRootView().getVisibility() );
        }
        Logger.debug("change visibility ：" + "child count=" + container.getChildCount() );
    }

    @Override
    public void removeView(PluginView<?> v) {
        // After the base class removal, both lists are rebuilt from views and the row is fully
        // redrawn, whatever position the view held.
        super.removeView(v);
        this.rebuildDisplayList();
        this.renderItems();
    }

    /**
     * Centres a block of fixed-width cells in the grid with gap pixels between columns, instead of
     * the equal-width cells GridLayoutManager gives each span.
     */
    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int gap;
        private final int topInset;
        private final int spanCount;
        private int itemSpacing;
        private int startOffset;


        public GridSpacingDecoration(int topInset, int w, int spanCount) {
            this.gap = w;
            this.topInset = topInset;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Computed lazily on the first call, because the RecyclerView's measured width is only
            // known once layout runs. A start offset of exactly 0 is recomputed on every call.
            if(this.startOffset == 0) {
                int rvWidth = parent.getMeasuredWidth();
                this.itemSpacing = rvWidth / this.spanCount;
                int anyChildWidth = view.getLayoutParams().width;
                // Example: width 1000, 4 spans, cell 159, gap 72. The block is 4·159 + 3·72 = 852,
                // so startOffset is (1000 − 852) / 2 = 74 and itemSpacing is 250.
                this.startOffset = (rvWidth - (anyChildWidth * this.spanCount + this.gap * (this.spanCount - 1))) / 2;
            }

            ViewGroup.LayoutParams lp = view.getLayoutParams();
            GridLayoutManager.LayoutParams glp = (GridLayoutManager.LayoutParams) lp;
            int spanIndex = glp.getSpanIndex();
            // Shifts the cell from its span's default start, spanIndex·itemSpacing, to startOffset
            // + spanIndex·(width + gap). For span 2 with the numbers above: 74 + 2·231 − 500 = 36,
            // which places the cell at 536.
            outRect.left = this.startOffset + (lp.width + this.gap) * spanIndex - spanIndex * this.itemSpacing;
            // The same inset goes above and below each row.
            outRect.bottom = this.topInset;
            outRect.top = this.topInset;
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Passes every touch event to the listener before normal dispatch and ignores the listener's
     * result, so child views still receive each event.
     */
    private static class TouchFrameLayout extends FrameLayout {
        private View.OnTouchListener touchListener = null;
        public TouchFrameLayout(Context context) {
            super(context);
        }

        public void setTouchListener(View.OnTouchListener touchListener) {
            this.touchListener = touchListener;
        }


        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if(this.touchListener != null) {
                this.touchListener.onTouch(TouchFrameLayout.this, ev);
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    private static class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private Context context;
        /**
         * The adapter's own copy of the items, separate from the manager's lists.
         */
        private final List<PluginView<?>> items = new ArrayList<>();
        private final RecyclerView recyclerView;
        private final View.OnTouchListener touchListener;
        private RecyclerView.ItemDecoration decoration;
        public ItemAdapter(Context context, RecyclerView rv, View.OnTouchListener touchListener) {
            this.context = context;
            this.recyclerView = rv;
            this.touchListener = touchListener;
        }

        /**
         * Uses up to four columns, so 2 items give 2 columns and 7 items give 4 with two rows. The
         * column gap is 24 dp at four columns and 30 dp otherwise. The old decoration is removed
         * first, since added decorations stack their offsets.
         */
        public void setItems(List<PluginView<?>> items) {
            this.items.clear();
            this.items.addAll(items);
            int c = this.getItemCount();

            GridLayoutManager glm = (GridLayoutManager) this.recyclerView.getLayoutManager();
            int spanCount = Math.min(c, 4);
            glm.setSpanCount(spanCount);
            // 24 dp at four columns, 30 dp at fewer.
            int horizontalSpacing = PluginUtils.dp(context, spanCount == 4 ? 24 : 30);
            if(this.decoration != null) {
                this.recyclerView.removeItemDecoration(this.decoration);
            }
            this.decoration = new GridSpacingDecoration(PluginUtils.dp(context, 12), horizontalSpacing, spanCount);
            this.recyclerView.addItemDecoration(this.decoration);
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TouchFrameLayout vh = new TouchFrameLayout(context);
            // Each cell has a fixed 53×62 dp size; GridSpacingDecoration reads this width to
            // centre the block.
            ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(PluginUtils.dp(context, 53), PluginUtils.dp(context, 62));
            vh.setLayoutParams(lp);
            vh.setTouchListener(this.touchListener);
            return new ItemViewHolder(vh);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            PluginView<?> item = this.items.get(position);
            TouchFrameLayout fl = (TouchFrameLayout) holder.itemView;
            // The cell may hold another item's root from an earlier bind, so it is emptied before
            // reuse.
            fl.removeAllViews();
            View root = item.getRootView();
            // Detaches the root from the row container or another cell first, because a view can
            // have only one parent.
            if(root != null && root.getParent() != null) {
                ViewGroup parent = (ViewGroup) root.getParent();
                parent.removeView(root);
            }
            // Added with MATCH_PARENT in both directions, so the plugin fills the 53×62 dp cell.
            fl.addView(item.getRootView(), -1, -1);
            // The item is forced visible here, whatever setVisibility set for it in the row.
            item.getRootView().setVisibility(View.VISIBLE);
            // Loads the entity URL on every bind, with no check against tag_webview_loaded.
            item.load(item.getEntity().getUrl());
        }
    }
}

/*
 * Hosts a RecyclerView inside a layout with slots for a header, a list header, a body, a
 * background image and a footer. initView must run first: it looks up these views and then calls
 * setRecyclerViewType with the subclass's recyclerViewType() choice. That call installs a cached
 * layout manager and a new BaseRvAdapter over the shared infos list. setData then edits that same
 * list in place and sends per-item notifications. showAnimation and dismissAnimation chain an
 * alpha animation on the whole view with a translate animation on the body, in opposite orders.
 */
package com.iqiyi.mall.common.view;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.base.UiBaseView;
import com.iqiyi.mall.common.util.AnimUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRecyclerView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvAdapter;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.JsonUtil;
import com.iqiyi.mall.common.view.recyclerview.NpaGridLayoutManager;
import com.iqiyi.mall.common.view.recyclerview.RvViewManager;

import java.util.ArrayList;

/**
 * 内部含有RecyclerView的UiView
 */
public class BaseRvView extends UiBaseView {

    private RelativeLayout rl_header; //列表头部
    /**
     * Holds the layout type last applied; initView overwrites this initial value with whatever
     * recyclerViewType() returns.
     */
    private RecyclerViewType mRvType = RecyclerViewType.WATERFALL; //RecyclerView的类型
    private RelativeLayout rl_rvHeader; //RecyclviewHeader
    protected BaseRecyclerView recyclerView; //列表
    private RelativeLayout rl_body; //内容
    private ImageView iv_bg; //背景
    private RelativeLayout rl_footer; //列表尾部
    private LinearLayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private FlexboxLayoutManager mFlexboxLayoutManager;
    private GridLayoutManager mGridLayoutLayoutManager;

    protected BaseRvAdapter adapter;

    /**
     * The one list every adapter created here is built on; setData mutates it rather than
     * replacing it, so the adapter and the grid span lookup always read current items.
     */
    private ArrayList<BaseRvItemInfo> infos;

    public BaseRvView(BaseUiFragment mFragment, ViewGroup parent) {
        super(mFragment, parent);
    }

    /**
     * Subclasses override this to choose the layout; the value is applied once in initView.
     */
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.DEAFAULT;
    }

    @Override
    public int attachLayoutId() {
        return R.layout.item_recyclerview;
    }

    @CallSuper
    @Override
    public void initView(Context context, View view) {
        // All view fields are null until this runs, so the other methods here depend on initView
        // having been called.
        logDebug("initView()");

        recyclerView = view.findViewById(R.id.recycleView);
        rl_body = view.findViewById(R.id.rl_body);
        rl_header = view.findViewById(R.id.rl_header);
        rl_rvHeader = view.findViewById(R.id.rl_rvHeader);
        rl_footer = view.findViewById(R.id.rl_footer);
        iv_bg = view.findViewById(R.id.iv_bg);

        setRecyclerViewType(recyclerViewType());

        setBackgroundColor(0xffffff);
    }

    protected void addHeaderView(View view) {
        rl_header.addView(view);
    }

    protected BaseRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void addFooterView(View view) {
        rl_footer.addView(view);
    }

    protected ViewGroup getRvHeaderView() {
        return rl_rvHeader;
    }

    public RelativeLayout getFooterView() {
        return rl_footer;
    }

    protected ViewGroup getHeaderView() {
        return rl_header;
    }

    /**
     * Shows the background image first, in case it is hidden in the layout, then paints it with
     * the given color.
     */
    protected void setBackgroundColor(int color) {
        iv_bg.setVisibility(View.VISIBLE);
        iv_bg.setBackgroundColor(color);
    }

    /**
     * Changes the body's existing layout params object in place; the cast requires rl_body's
     * parent to be a RelativeLayout.
     */
    protected void setHeight(int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_body.getLayoutParams();
        layoutParams.height = height;
    }

    /**
     * Each layout manager is created lazily and kept, so switching back to a type reuses the same
     * instance. The adapter is recreated on every call but over the same infos list, so items
     * survive a type change.
     */
    protected void setRecyclerViewType(RecyclerViewType type) {

        mRvType = type;
        logDebug("setRecyclerViewType:type = " + type);

        switch (mRvType) {
            case WATERFALL: //瀑布流
                if (mStaggeredGridLayoutManager == null) {
                    mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                            StaggeredGridLayoutManager.VERTICAL);
                }
                recyclerView.setLayoutManager(mStaggeredGridLayoutManager);
                break;

            case HORIZONTAL: //横向
                if (linearLayoutManager == null) {
                    linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                }
                recyclerView.setLayoutManager(linearLayoutManager);
                break;

            case FLEX_LEFT: //网格靠左
                // FLEX_LEFT and FLEX_RIGHT share one manager; its justification is reapplied on
                // every switch.
                if (mFlexboxLayoutManager == null) {
                    mFlexboxLayoutManager = new FlexboxLayoutManager(getContext());
                    mFlexboxLayoutManager.setFlexWrap(1);
                    mFlexboxLayoutManager.setFlexDirection(0);
                    mFlexboxLayoutManager.setAlignItems(4);
                }
                mFlexboxLayoutManager.setJustifyContent(0);
                recyclerView.setLayoutManager(mFlexboxLayoutManager);
                break;

            case FLEX_RIGHT: //网格靠右
                if (mFlexboxLayoutManager == null) {
                    mFlexboxLayoutManager = new FlexboxLayoutManager(getContext());
                    mFlexboxLayoutManager.setFlexWrap(1);
                    mFlexboxLayoutManager.setFlexDirection(0);
                    mFlexboxLayoutManager.setAlignItems(4);
                }
                mFlexboxLayoutManager.setJustifyContent(1);
                recyclerView.setLayoutManager(mFlexboxLayoutManager);
                break;

            // DEAFAULT lands here: a grid whose column count comes from RvViewManager.
            default:
                if (mGridLayoutLayoutManager == null) {
                    mGridLayoutLayoutManager = new NpaGridLayoutManager(getContext(), RvViewManager.getInstance().getSpanCounts());
                }
                // A fresh lookup is installed on each call. It reads infos at layout time, so each
                // position's span follows its item's view type after any setData change.
                mGridLayoutLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return RvViewManager.getInstance().getSpanSize(infos.get(position).getViewType());
                    }
                });
                recyclerView.setLayoutManager(mGridLayoutLayoutManager);
                break;
        }

        // infos is created only once, so a second type switch keeps the existing items.
        if (infos == null) {
            infos = new ArrayList<>();
        }
        adapter = new BaseRvAdapter(getFragment(), infos);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same in-place params change as setHeight, for width.
     */
    protected void setWidth(int width) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_body.getLayoutParams();
        layoutParams.width = width;
    }

    @Override
    protected String tag() {
        return "BaseRvView";
    }

    @Override
    public void updateView() {

        adapter.notifyDataSetChanged();
    }

    /**
     * DEAFAULT selects the span-based grid; every other value picks its own manager in
     * setRecyclerViewType.
     */
    public enum RecyclerViewType {
        DEAFAULT, WATERFALL, HORIZONTAL, FLEX_LEFT, FLEX_RIGHT
    }

    /**
     * Updates the list in place and notifies only what changed. Example: 5 old items with 3 new
     * ones removes indices 4 and 3, compares 0..2, and replaces only those that differ. Example: 2
     * old items with 4 new ones compares 0..1, then appends 2 and 3 with item-inserted notices.
     */
    public void setData(ArrayList<BaseRvItemInfo> dataList) {
        logDebug("updateData()");

        // Builds the list and adapter if no layout type has set them up yet.
        if (infos == null) {
            infos = new ArrayList<>();
            adapter = new BaseRvAdapter(getFragment(), infos);
            recyclerView.setAdapter(adapter);
        }

        // A null list means empty: every item is dropped with one full refresh.
        if (dataList == null) {
            infos.clear();
            adapter.notifyDataSetChanged();
        } else {
            // Trimming from the end first leaves infos no longer than dataList, so dataList.get(i)
            // in the comparison loop stays in range.
            if (infos.size() > dataList.size()) {
                for (int i = infos.size() - 1; i >= dataList.size(); i--) {
                    infos.remove(i);
                }
                adapter.notifyDataSetChanged();
            }
            for (int i = 0; i < infos.size(); i++) {
                // Items are compared by their JSON text, so a new object with the same content
                // counts as unchanged and the old object is kept.
                if (!JsonUtil.toJsonString(infos.get(i)).equals(JsonUtil.toJsonString(dataList.get(i)))) {
                    infos.set(i, dataList.get(i));
                    adapter.notifyItemChanged(i);
                } else {
                    logDebug("setView: i = " + i + " not changed!");
                }
            }
            // Items past the old length are appended one by one, each with its own insert notice
            // at its index.
            if (infos.size() < dataList.size()) {
                for (int i = infos.size(); i < dataList.size(); i++) {
                    infos.add(dataList.get(i));
                    adapter.notifyItemInserted(i);
                }
            }
        }
    }

    @Override
    protected void dismissAnimation() {
        // First animates the body with a translate; only when that ends does the alpha animation
        // on the whole view start.
        AnimUtil.showTranslateAnimation(getBodyView(), 0, 0, 0, 1, 200, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                AnimUtil.showAlphaAnimation(getView(), 1, 0, 200, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // dismiss() is reached only from the end of the second animation, so the
                        // view stays until both have finished.
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public RelativeLayout getBodyView() {
        return rl_body;
    }

    @Override
    protected void showAnimation() {
        // The reverse of dismissAnimation: the whole view is faded first, then the body is slid
        // in.
        AnimUtil.showAlphaAnimation(getView(), 0, 1, 200, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // Keeps the body hidden during the fade so only the background shows.
                getBodyView().setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The body becomes visible right before its translate starts, so it is never shown
                // in its final place first.
                getBodyView().setVisibility(View.VISIBLE);
                AnimUtil.showTranslateAnimation(getBodyView(), 0, 0, 1, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}

/*
 * Manages plugin views inside a RelativeLayout, keeping a list of tracked views next to the
 * container's children, with addView inserting new views by ascending weight. addView picks a list
 * position, insertViewAt records it, and attachViewAt puts the root view into the container, tags
 * it with its weight and starts its load. placeView uses those tags to reposition a view without
 * touching the list. The group id from bindContainer limits which addView calls are accepted.
 */
package com.velreren.liveshow.webplugin.container;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velreren.liveshow.webplugin.Logger;
import com.velreren.liveshow.webplugin.PluginUtils;
import com.velreren.liveshow.webplugin.R;
import com.velreren.liveshow.webplugin.model.ItemConfig;
import com.velreren.liveshow.webplugin.view.PluginView;

import java.util.ArrayList;
import java.util.List;

public class RelativePluginViewManager extends PluginViewManager {

    protected boolean autoSize = false;
    protected final List<PluginView<?>> views = new ArrayList<>();

    protected String groupId;
    protected ViewGroup container;

    public RelativePluginViewManager(Context context, boolean autoSize) {
        super(context);
        this.autoSize = autoSize;
    }

    @Override
    public boolean bindContainer(String groupId, ViewGroup container) {
        // Accepts a RelativeLayout only, and also returns false when the same group and container
        // are already bound. Views already tracked are not moved.
        if (!(container instanceof RelativeLayout))
            return false;
        if (TextUtils.equals(this.groupId, groupId) && this.container == container){
            return false;
        }
        this.groupId = groupId;
        this.container = container;
        return true;
    }

    @Override
    public List<PluginView<?>> getViews() {
        return views;
    }

    protected ViewGroup.LayoutParams createLayoutParams(PluginView<?> view) {
        // Without a plugin size the shared 1×1 default is used; otherwise params derive from the
        // size and the container's current width and height, which are 0 before layout.
        RelativeLayout.LayoutParams layoutParams = DEFAULT_LAYOUT_PARAMS;
        if (view.getSize() != null) {
                layoutParams = PluginUtils.createLayoutParams(context, view.getSize(), getContainerSize());
        }
        view.setLayoutParams(layoutParams);
        return layoutParams;
    }

    protected void placeView(PluginView<?> view) {
        if (view == null || view.getView() == null || view.getEntity() == null || container == null) {
            return;
        }

        View rootView = view.getRootView();

        ViewGroup mParent = (ViewGroup) rootView.getParent();
        if (mParent != null) {
            mParent.removeView(rootView);
        }
        // Finds, scanning from the end, the last child whose weight tag is at least this view's
        // weight and places the view after it, else at 0: tags [50, 30, none] with weight 40 give
        // index 1.
        int min = 0;
        int containerCount = container.getChildCount();
        int weight = view.getEntity().getWeight();
        for (int i = containerCount - 1; i >= 0; i--) {
            View childView = container.getChildAt(i);
            if (childView.getTag(R.id.tag_webview_weight) != null
                    && (int) childView.getTag(R.id.tag_webview_weight) >= weight) {
                min = i + 1; // 追加到权重不小于当前的子视图后面
                break;
            }
        }
        attachViewAt(view, min);
    }


    /**
     * Without a container, a new RelativeLayout is made and added full size to an Activity's
     * content frame; with any other context it stays unattached. No group is bound, so addView
     * accepts any group id.
     */
    public RelativePluginViewManager(Context context, RelativeLayout container) {
        super(context);
        if (container == null) {
            this.container = new RelativeLayout(context);
            if (context instanceof Activity) {
                Activity mActivity = (Activity) context;
                FrameLayout rootView = mActivity.findViewById(android.R.id.content);
                rootView.addView(this.container , new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                Logger.info("ViewGroupPluginViewManager: context is not an activity context");
                // 不支持非 activity 的context
            }
        } else {
            this.container = container;
        }

    }

    private int[] getContainerSize() {
        int[] size = new int[]{0, 0};
        if (container != null) {
            size[0] = container.getWidth();
            size[1] = container.getHeight();
        }
        return size;
    }


    @Override
    public void addView(PluginView<?> view, String groupId) {
        if (view == null || view.getRootView() == null || view.getEntity() == null || container == null) {
            return;
        }
        ItemConfig mWpEntity = view.getEntity();
        ViewGroup.LayoutParams layoutParams = createLayoutParams(view);

        // A null or empty bound group accepts every group id.
        if (! TextUtils.isEmpty(this.groupId)
                && !TextUtils.equals(this.groupId,groupId)) {
            return;
        }

        Logger.info("viewId: " + view.getViewId() + " ----> to be add ");
        view.getRootView().setLayoutParams(layoutParams);
        String url = view.getEntity().getUrl();
        // Only urls starting with http mark the view active.
        view.setActive(url != null && url.startsWith("http"));
        int foundIndex = -1;
        int len = views.size();

        // On the same view id with a different entity, the old view is removed and this one is
        // added as new.
        for (int i = 0; i < len; i++) {
            if (!TextUtils.equals(mWpEntity.getViewId(), views.get(i).getViewId())) {
                continue;
            }
            if (!view.isSameEntity(views.get(i))) {
                removeView(views.get(i));
                break;
            } else {
                foundIndex = i;
                break;
            }
        }
        int size = views.size();
        if (size == 0) {
            // 第一个
            insertViewAt(view, 0);
        } else if (foundIndex < 0) {
            // view 不存在
            for (int i = 0; i < size; i++) {
                // Inserts before the first equal or higher weight, so ties go first: [10, 30] plus
                // 20 gives [10, 20, 30]. A weight above all others is appended on the last pass.
                if (view.compareWeight(views.get(i)) <= 0) {
                    insertViewAt(view, i);
                    break;
                }
                if (i == size - 1) {
                    insertViewAt(view, size);
                }
            }
        }
        // Already tracked: a different object replaces the tracked one, and a detached view is
        // reinserted, at its old index. Otherwise only its visibility is refreshed.
        if (foundIndex >= 0) {
            PluginView<?> tracked = views.get(foundIndex);
            if (tracked != view || (ViewGroup) view.getRootView().getParent() != container) {
                removeView(tracked);
                insertViewAt(view, foundIndex);
            } else {
                view.updateVisibility();
            }
        }

    }

    /**
     * index must lie between 0 and the list size, or ArrayList.add throws; the guard skips both
     * the list and the container.
     */
    protected void insertViewAt(PluginView<?> view, int index) {
        if (view == null || view.getView() == null || view.getEntity() == null || container == null) {
            return;
        }
        views.add(index,view);
        attachViewAt(view,index);
    }

    protected void attachViewAt(PluginView<?> view, int index) {
        if (view == null || view.getView() == null || view.getEntity() == null || container == null){
            return;
        }
        //auto update visibility,
        view.updateVisibility();
        View rootView = view.getRootView();
        //update views weight.
        rootView.setTag(R.id.tag_webview_weight, view.getEntity().getWeight());
        ViewGroup mParent = (ViewGroup) rootView.getParent();
        if (mParent != null) {
            mParent.removeView(rootView);
        }
        int containerCount = container.getChildCount();
        // A trailing non-WebView child stays last: with 3 children and index 5, the view goes to
        // 2. Otherwise the index is clamped to the child count. Each attach starts initLoad with
        // the entity url.
        if (containerCount > 0 && !(container.getChildAt(containerCount - 1) instanceof WebView)) {
            // 最后一个子视图不是 WebView 时，不插到它后面
            container.addView(rootView, Math.min(index, containerCount - 1));
            view.initLoad(view.getEntity().getUrl());
        } else {
            container.addView(rootView, Math.min(index, containerCount));
            view.initLoad(view.getEntity().getUrl());
        }
    }

    @Override
    public void setViews(List<PluginView<?>> views) {

    }

    @Override
    public void removeView(PluginView<?> view) {
        // List removal uses equals, which PluginView defines as isSameEntity, so the first tracked
        // view of the same entity is removed, not necessarily this instance.
        if (view != null && container != null) {
            container.removeView(view.getRootView());
            views.remove(view);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        for (PluginView<?> v : views) {
            // Only entities with autoHidden 1 follow the requested visibility; all other views are
            // forced visible.
            if(v.getEntity().getAutoHidden() == 1){
                v.setVisibility(visibility);
            } else {
                v.setVisibility(View.VISIBLE);
            }
        }
    }




    @Override
    public void removeAll() {
        for (PluginView<?> v : views) {
            container.removeView(v.getRootView());
        }
        views.clear();
    }
}

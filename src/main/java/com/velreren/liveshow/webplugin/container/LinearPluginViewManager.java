/*
 * Places plugin views into a LinearLayout, keeping the tracked list and the container's children
 * in step. It reuses the parent manager's list, insertion and attach helpers, but takes layout
 * params from the item config and orders views its own way. A new fixed view goes to the head
 * unless the fixed head has a higher weight, and new non-fixed views are inserted by descending
 * weight.
 */
package com.velreren.liveshow.webplugin.container;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreren.liveshow.webplugin.Logger;
import com.velreren.liveshow.webplugin.PluginUtils;
import com.velreren.liveshow.webplugin.model.ItemConfig;
import com.velreren.liveshow.webplugin.view.PluginView;

public class LinearPluginViewManager extends RelativePluginViewManager {

    public LinearPluginViewManager(Context context, boolean autoSize) {
        super(context, autoSize);
    }

    @Override
    public boolean bindContainer(String groupId, ViewGroup container) {
        // Rejects any container that is not a LinearLayout, and also returns false when the same
        // group id and container are already bound.
        if (!(container instanceof LinearLayout))
            return false;
        if (TextUtils.equals(this.groupId, groupId) && this.container == container) {
            return false;
        }
        this.groupId = groupId;
        this.container = (LinearLayout) container;
        return true;
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams(PluginView<?> view) {
        // Params come from the item config alone, not from the plugin size or the container size.
        LinearLayout.LayoutParams layoutParams = PluginUtils.createLayoutParams(context, view.getEntity());
        view.setLayoutParams(layoutParams);
        return layoutParams;
    }

    @Override
    public void addView(PluginView<?> view, String groupId) {
        if (view == null || view.getRootView() == null || view.getEntity() == null || container == null) {
            return;
        }
        ItemConfig mWpEntity = view.getEntity();
        ViewGroup.LayoutParams layoutParams = createLayoutParams(view);

        if (!TextUtils.isEmpty(this.groupId)
                && !TextUtils.equals(this.groupId, groupId)) {
            return;
        }

        Logger.info("viewId: " + view.getViewId() + " ----> to be add ");
        view.getRootView().setLayoutParams(layoutParams);
        String url = view.getEntity().getUrl();
        view.setActive(url != null && url.startsWith("http"));
        int foundIndex = -1;
        int len = views.size();

        for (int i = 0; i < len; i++) {
            // Compares the entity's getId() with each tracked view id; a match that is not the
            // same entity is removed, so the view is then added as new.
            if (!TextUtils.equals(mWpEntity.getId(), views.get(i).getViewId())) {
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
         // Fires only with an empty container and a match past index 0: a match at index 2 then
         // clears the list, and the view is added first.
         if (foundIndex > container.getChildCount() && container.getChildCount() == 0) {
                removeAll();  //容器中没有子控件时重置 views
                foundIndex = -1;
            }
        if (foundIndex >= 0) {
            ViewGroup p = (ViewGroup) view.getRootView().getParent();
            if (p != container) {
                placeView(view);
            } else if (p.indexOfChild(view.getRootView()) != foundIndex) {
                p.removeView(view.getRootView());
                placeView(view);
            } else {
                view.updateVisibility();
            }
            return;
        }
        int size = views.size();
        if (size == 0) {
            // 第一个
            insertViewAt(view, 0);
            return;
        }
        if (mWpEntity.isFixed()) {  // 添加的是固定空间
            // If the head is fixed too, a lower weight drops the new view and keeps the old one
            // visible; an equal or higher weight replaces it.
            PluginView<?> old = views.get(0);
            if (old.getEntity() == null
                    || !old.getEntity().isFixed()) {
                // 第一个不是固定空间，直接插入
            } else if (view.compareWeight(old) < 0) {  //权重值更小
                old.setVisibility(View.VISIBLE);
                return;
            } else {
                removeView(old);
            }
            insertViewAt(view, 0);
            return;
        } else {
            // Skips fixed views and inserts before the first lower weight, so ties land after:
            // [fixed, 50, 30] plus 40 gives [fixed, 50, 40, 30].
            int i = 0;
            for (; i < size; i++) {

                if ((views.get(i).getEntity() != null && views.get(i).getEntity().isFixed())) {
                    //跳过固定空间
                } else if (view.compareWeight(views.get(i)) > 0) {
                    insertViewAt(view, i);
                    break;
                }
            }
            if (i == size) {
                insertViewAt(view, size);
            }
        }

    }
}

/*
 * Base for a plugin item on screen, pairing a view object of type T with its item config, size,
 * owning panel config and layout params. Subclasses supply getRootView and real loading; the base
 * load, reload and initLoad only log. Managers match tracked views with isSameEntity, which equals
 * also uses, order them with compareWeight, and apply the panel's auto-hide rule through
 * updateVisibility.
 */
package com.velreren.liveshow.webplugin.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.liveshow.webplugin.Logger;
import com.velreren.liveshow.webplugin.PanelConfig;
import com.velreren.liveshow.webplugin.R;
import com.velreren.liveshow.webplugin.model.ItemConfig;
import com.velreren.liveshow.webplugin.model.PluginSize;

import java.util.List;
import java.util.Objects;

public abstract class PluginView<T> {
    protected Context context;
    protected T view;
    protected boolean active;
    protected ItemConfig entity;
    protected PluginSize size;
    protected PanelConfig manager;
    protected ViewGroup.LayoutParams layoutParams;

    protected PluginView(Context context, T view) {
        this.context = context;
        this.view = view;
    }

    protected PluginView(Context context) {
        this.context = context;
    }

    public abstract View getRootView();


    public void setEntity(ItemConfig entity) {
        // A null entity throws NullPointerException with this message.
        Objects.requireNonNull(entity, "entity can't be null");
        this.entity = entity;
    }

    public ItemConfig getEntity() {
        return entity;
    }

    public void setView(T mView) {
        this.view = mView;
    }


    public List<String> getDataList() {
        return entity == null ? null : entity.getDataList();
    }


    /**
     * Requires the same runtime class and both entities set. For view type 1, the view id, url,
     * weight and index must all match; any other type matches on view type alone.
     */
    public boolean isSameEntity(Object obj) {
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PluginView<?> other = (PluginView<?>) obj;
        if (entity != null && other.getEntity() != null) {
            if (entity.getViewType() == 1) {
                return TextUtils.equals(entity.getViewId(), other.getEntity().getViewId()) &&
                        TextUtils.equals(entity.getUrl(), other.getEntity().getUrl()) &&
                        entity.getWeight() == other.getEntity().getWeight() &&
                        entity.getIndex() == other.getEntity().getIndex();
            } else {
                return entity.getViewType() == other.getEntity().getViewType();
            }
        } else {
            return false;
        }
    }


    public PluginSize getSize() {
        return size;
    }

    public void setSize(PluginSize mSize) {
        this.size = mSize;
    }


    public T getView() {
        return view;
    }

    /**
     * Returns an empty string, not null, when no entity is set.
     */
    public String getViewId() {
        return entity == null ? "" : entity.getViewId();
    }

    public PanelConfig getManager() {
        return manager;
    }

    /**
     * 管理器 mode 为 1 且未展开时，将 isVisible() 为 true 的 item 设为 INVISIBLE；
     * 根视图带有 tag_show_util_host_msg_dissmiss 的 Integer 标记时始终可见。
     */
    public void updateVisibility() {
        // Starts at 0, the value of View.VISIBLE.
        int visibility = 0;
        PanelConfig panelConfig = manager;
        // Hides only when a manager is set, its mode is 1, it is not expanded and the entity has
        // autoHidden 1; the entity is read only after the first three checks pass. For example,
        // mode 1, collapsed and autoHidden 1 give INVISIBLE unless the tag below is present.
        if (panelConfig != null && panelConfig.getMode() == 1
                && !panelConfig.isExpanded() && entity.getAutoHidden() == 1) {
            visibility = View.INVISIBLE;
        }
        if (getRootView() != null) {
            // Any Integer under this tag on the root view forces it visible, whatever the manager
            // says.
            Object tag = getRootView().getTag(R.id.tag_show_util_host_msg_dissmiss);
            if (tag instanceof Integer) {
                visibility = View.VISIBLE;
            }
        }
        setVisibility(visibility);
    }

    /**
     * reload url
     */
    public void reload() {
        Logger.info("viewId: " + getViewId() + " reload() ----- url is : " + (getEntity() == null ? "" : getEntity().getUrl()));
    }

    /**
     * Hook for messages from the host; the base ignores them.
     */
    public void dispatchMessage(String type, String content) {
    }


    @Override
    public String toString() {
        return "WPView {" +
                "mView=" + view +
                ", active=" + active +
                ", mWpEntity=" + entity +
                ", mSize=" + size +
                ", mWpManager=" + manager +
                ", mLayoutParams=" + layoutParams +
                '}';
    }

    /**
     * Equality is entity sameness, so list lookups and removals match views of the same entity
     * rather than the same instance.
     */
    @Override
    public boolean equals(Object obj) {
        return isSameEntity(obj);
    }


    public void load(String url) {
        Logger.info("viewId: " + getViewId() + " load() ----- url is : " + url);
    }


    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(ViewGroup.LayoutParams mLayoutParams) {
        this.layoutParams = mLayoutParams;
    }


    public PluginView<T> setActive(boolean active) {
        this.active = active;
        return this;
    }


    public PluginView<T> setManager(PanelConfig manager) {
        this.manager = manager;
        return this;
    }


    public void initLoad(String url) {
        Logger.info("viewId: " + getViewId() + " initLoad() ----- url is : " + url);
    }


    public void setVisibility(int visibility) {
        if (getRootView() != null) {
            getRootView().setVisibility(visibility);
        }
    }


    /**
     * With the manager cleared, later updateVisibility calls never hide the view.
     */
    public void destroy() {
        Logger.info("viewId: " + getViewId() + " --destroy()");
        manager = null;
    }

    /**
     * Returns 1 for null or a different runtime class, 0 when either entity is missing, and
     * otherwise the sign of this weight minus the other's: weight 40 against 30 gives 1.
     */
    public int compareWeight(Object obj) {
        if (obj == null)
            return 1;
        if (getClass() != obj.getClass())
            return 1;
        PluginView<?> other = (PluginView<?>) obj;
        if (entity != null && other.getEntity() != null) {
            if (entity.getWeight() > other.getEntity().getWeight()) {
                return 1;
            } else if (entity.getWeight() < other.getEntity().getWeight()) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public void setValues(List<String> values) {
        // Ignored when no entity is set.
        if (entity == null)
            return;
        entity.setDataList(values);
    }

    public void setCookieParams(String authCookie, String type, String uname, String deviceId) {

    }
}

/*
 * Describes one row: its payload, the view type that picks its item view class, and an optional
 * name, local position, floating flag and Bundle of parameters. Constructors that take a
 * BaseRvItemView class get the view type from RvViewManager's mapping from class to type.
 * Constructors without a view type leave it at 0, the int default, and local position also
 * defaults to 0.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.os.Bundle;

public class BaseRvItemInfo implements Cloneable {


    /**
     * Row payload; for a BaseItemGroupPullView row it is cast to the ArrayList of child
     * BaseRvItemInfo.
     */
    private Object data;
    /**
     * BaseRvAdapter returns this from getItemViewType. BaseItemGroupPullView compares it when
     * choosing between a direct update and notifyItemChanged, and RvViewManager maps it to a span
     * size.
     */
    private int viewType;
    private int localPosition;
    private String name;
    /**
     * Read by BaseRvAdapter.isFloatingPosition.
     */
    private boolean isFloating = false;
    private Bundle params;

    public BaseRvItemInfo(int viewType) {
        setViewType(viewType);
    }

    public BaseRvItemInfo(int viewType, int localPosition) {
        setViewType(viewType);
        setLocalPosition(localPosition);
    }

    public BaseRvItemInfo(Object data) {
        setData(data);
    }

    public BaseRvItemInfo(Object data, int viewType) {
        setData(data);
        setViewType(viewType);
    }

    public BaseRvItemInfo(Class<? extends BaseRvItemView> clazz) {
        setViewType(RvViewManager.getInstance().getViewType(clazz));
    }

    public BaseRvItemInfo(Object data, Class<? extends BaseRvItemView> clazz) {
        setData(data);
        setViewType(RvViewManager.getInstance().getViewType(clazz));
    }

    public BaseRvItemInfo(String name, Object data, Class<? extends BaseRvItemView> clazz) {
        setName(name);
        setData(data);
        setViewType(RvViewManager.getInstance().getViewType(clazz));
    }

    public BaseRvItemInfo(Object data, Class<? extends BaseRvItemView> clazz, int localPosition) {
        setViewType(RvViewManager.getInstance().getViewType(clazz));
        setData(data);
        setLocalPosition(localPosition);
    }


    public BaseRvItemInfo(Class<? extends BaseRvItemView> clazz, int localPosition) {
        setViewType(RvViewManager.getInstance().getViewType(clazz));
        setLocalPosition(localPosition);
    }

    public BaseRvItemInfo(Object data, int viewType, boolean isFloating) {
        setData(data);
        setViewType(viewType);
        setFloating(isFloating);
    }

    public BaseRvItemInfo(String name, Object data, int viewType) {
        setName(name);
        setData(data);
        setViewType(viewType);
    }

    public BaseRvItemInfo(String name, Object data, int viewType, int localPosition) {
        setName(name);
        setData(data);
        setViewType(viewType);
        setLocalPosition(localPosition);
    }

    public BaseRvItemInfo(String name, Object data, int viewType, boolean isFloating) {
        setName(name);
        setData(data);
        setViewType(viewType);
        setFloating(isFloating);
    }

    @Override
    public Object clone() {
        BaseRvItemInfo baseInfo = null;
        try {
            // Object.clone makes a shallow copy, so data and params are shared with the original
            // rather than duplicated. Because the class implements Cloneable, this call returns a
            // copy instead of throwing.
            baseInfo = (BaseRvItemInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return baseInfo;
    }

    public Object getData() {
        return data;
    }

    public int getLocalPosition() {
        return localPosition;
    }

    public String getName() {
        return name;
    }

    public Bundle getParams() {
        return params;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isFloating() {
        return isFloating;
    }

    public void setData(Object _data) {
        data = _data;
    }

    public void setFloating(boolean _isFloating) {
        isFloating = _isFloating;
    }

    public void setLocalPosition(int _localPosition) {
        localPosition = _localPosition;
    }

    public void setName(String _name) {
        name = _name;
    }

    public void setParams(Bundle _params) {
        params = _params;
    }

    public void setViewType(int _viewType) {
        viewType = _viewType;
    }
}

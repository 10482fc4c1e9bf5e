package com.iqiyi.mall.rainbow.ui.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 标签集合容器view
 * </pre>
 */
public class RandomDragTagLayout extends FrameLayout {

    /**
     * Both start at 0, so until setLayoutDimensions is called every tag is placed at 0,0 whatever
     * its relative position.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;

    private ArrayList<RandomDragTagView> tagList = new ArrayList<>();

    public RandomDragTagLayout(Context context) {
        this(context, null);
    }

    public RandomDragTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RandomDragTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置布局宽高，用于计算标签相对坐标。
     * @param width 布局容器宽
     * @param height 布局容器高
     */
    public void setLayoutDimensions(int width, int height) {
        // Only tags added afterwards use the new size; existing tags keep their pixel positions.
        layoutWidth = width;
        layoutHeight = height;
    }

    /**
     * 外部添加标签
     * @param tagName 标签名称
     * @param showName 显示在view上的名称
     * @param tagId 标签ID
     * @param relativeX 相对当前容器宽的X坐标占比
     * @param relativeY 相对当前容器高的Y坐标占比
     * @param changeSide 是否自动变换删除按钮左右位置
     * @param canEdit 是否可编辑
     * @param onRandomTouchListener 触摸监听
     * @return 是否添加成功
     */
    public boolean addTagView(String tagName, String showName,
                              String tagId, float relativeX, float relativeY,
                              boolean changeSide, boolean canEdit,
                              RandomDragTagView.OnRandomTouchListener onRandomTouchListener) {
        // Shorthand that shows the delete button and sets no click listener.
        return addTagView(tagName, showName, tagId, relativeX, relativeY, changeSide, canEdit, true, onRandomTouchListener, null);
    }

    public void showTags() {
        for (int i = 0; i < tagList.size(); i++) {
            tagList.get(i).showAnimation();
        }
    }

    public void dismissTags() {
        for (int i = 0; i < tagList.size(); i++) {
            tagList.get(i).dismissAnimation();
        }
    }

    /**
     * 外部添加标签
     * @param tagName 标签名称
     * @param showName 显示在view上的名称
     * @param tagId 标签ID
     * @param relativeX 相对当前容器宽的X坐标占比
     * @param relativeY 相对当前容器高的Y坐标占比
     * @param changeSide 是否自动变换删除按钮左右位置
     * @param canEdit 是否可编辑
     * @param canShowDelete 是否可显示删除按钮
     * @param onRandomTouchListener 触摸监听
     * @param listener 点击监听
     * @return 是否添加成功
     */
    public boolean addTagView(String tagName, String showName,
                              String tagId, float relativeX, float relativeY,
                              boolean changeSide, boolean canEdit,
                              boolean canShowDelete,
                              RandomDragTagView.OnRandomTouchListener onRandomTouchListener,
                              RandomDragTagView.OnTagClickListener listener) {
        // Only the tag name is checked; showName and tagId are passed on as given.
        if (tagName == null || tagName.equals(""))
            return false;
        RandomDragTagView randomDragTagView = new RandomDragTagView(getContext());
        // The tag is attached to this layout before initTagView runs.
        addView(randomDragTagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Relative ratios become pixels here: 0.5 on a 720 px wide layout gives x = 360.
        randomDragTagView.initTagView(tagName, showName, tagId, relativeX * layoutWidth, relativeY * layoutHeight, changeSide, canEdit, canShowDelete);
        randomDragTagView.setOnRandomDragListener(onRandomTouchListener);
        randomDragTagView.setOnClickListener(listener);

        // showTags and dismissTags reach only tags recorded in this list, not other children.
        tagList.add(randomDragTagView);
        return true;
    }

    public void clearAllViews() {
        // Children and the list are cleared together to stay in step; this also removes any
        // children not added as tags.
        removeAllViews();
        tagList.clear();
    }
}

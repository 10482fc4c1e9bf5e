/*
 * A one-span content group row that first runs BaseContentGroupView's view setup, then paints its
 * root black, adds left and right margins, and installs an intercept listener on the inner
 * recycler view.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRecyclerView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 1027, spanCount = 1)
public class RecommendBloggerGroupView extends BaseContentGroupView{

    public RecommendBloggerGroupView(BaseUiFragment fragment, ViewGroup viewGroup){
        super(fragment, viewGroup);
    }

    @Override
    protected void initView(Context context, View view){
        super.initView(context, view);
        view.setBackgroundResource(R.color.black);
        setLeftMargin(view, 10.0f, 2);
        setRightMargin(view, 10.0f, 2);

        // The listener returns false for every event.
        getRecyclerView().setOnInterceptTouchListener(new BaseRecyclerView.OnInterceptTouchListener(){
            @Override
            public boolean onInterceptTouchEvent(MotionEvent e){
                return false;
            }
        });
    }

    /**
     * Adds nothing to the parent's binding.
     */
    @Override
    protected void setView(){
        super.setView();
    }
}

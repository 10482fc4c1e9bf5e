/*
 * Builds the group row that holds the published-content cells in its own nested RecyclerView.
 * initView first lets BaseGroupView set that list up, then adds 20 UI units of top padding and a
 * spacing decoration. The decoration is GridSpacingItemDecoration, configured for 3 columns with
 * 5dp between rows and between columns. getItemOffsets derives each cell's column from its adapter
 * position and splits the column gap into a left and right inset. Every cell then gives up the
 * same total width, and adjacent cells end up exactly one gap apart.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;

@RvItem(id = 3001)
public class FtPublishedContentGroupView extends BaseGroupView {

    public FtPublishedContentGroupView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }


    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        // Must run after super.initView, because getRecyclerView is expected to be ready only once
        // the base class has set up the nested list.
        getRecyclerView().setPadding(0,getUiPx(20),0,0);
        // The 3 here has to match the number of columns the nested list lays out, or cells get
        // insets meant for a different column.
        getRecyclerView().addItemDecoration(new GridSpacingItemDecoration(3,dip2px(5),dip2px(5)));
    }

    /**
     * A non-static inner class, so the unqualified logDebug calls resolve to the enclosing view's
     * method.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
    {

        private final int spanCount;
        private final int rowSpacing;
        private final int columnSpacing;

        public GridSpacingItemDecoration(int spanCount,int rowSpacing,int columnSpacing)
        {

            this.spanCount = spanCount;
            this.rowSpacing = rowSpacing;
            this.columnSpacing = columnSpacing;

        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {


            // Only grid layouts get spacing; any other layout manager keeps the default, empty
            // offsets.
            if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
                super.getItemOffsets(outRect, view, parent, state);
                return;
            }


            //每个item的position
            int pos = parent.getChildAdapterPosition(view);

            // Share of the column gap that each cell gives up, using integer division. With
            // spanCount 3 and a 15px gap this is 15*2/3 = 10. With a 16px gap it is 32/3 = 10,
            // because the remainder is dropped.
            int gespacing = columnSpacing * (spanCount - 1) / spanCount;

            logDebug("mRowSpacing="+rowSpacing + " mColumnSpacing"+ columnSpacing + " eachItemPaddingH=" + gespacing);

            int cindex =0;
            outRect.top = 0;
            outRect.bottom = rowSpacing ;//行间距
            // For the first column, (pos+1)%spanCount == 1 means pos%spanCount == 0. With
            // spanCount 1 this branch is never taken, because (pos+1)%1 is always 0. Every cell
            // then goes to the last-column branch and gets left = 0 and right = 0.
            if ((pos+1)%spanCount == 1) {//第一列
                outRect.left = 0;
                outRect.right = gespacing;
                cindex=1;
            } else if ((pos+1)%spanCount == 0) {//只能在最后一列
                // Left offset follows from the column index, so cells may be measured in any order.
                outRect.left = (spanCount - 1) * (columnSpacing - gespacing);
                outRect.right = 0;
                cindex=3;
            } else {//中间列
                // Middle columns move the gap across by column index. With spanCount 3 and a 15px
                // gap, gespacing is 10, so column 1 gets left 5 and right 5. Column 0 has right 10
                // and column 2 has left 10, so both gaps come to 10+5 = 15. With a 16px gap the
                // insets are 6/4 and the last left is 12, and both gaps are still 16.
                outRect.left = (pos % spanCount) * (columnSpacing - gespacing);
                outRect.right = gespacing-outRect.left;
                cindex=2;
            }

            logDebug("pos="+pos +" spancoutn="+spanCount + " couindex="+cindex + " left="+ outRect.left+ " right="+outRect.right + " top=" + outRect.top + " bottom=" + outRect.bottom);

        }


    }


}

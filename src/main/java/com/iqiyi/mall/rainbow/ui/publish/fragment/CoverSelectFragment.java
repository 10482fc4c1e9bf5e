/*
 * Video cover picker: it shows a preview item for the chosen time, followed by a group of seven
 * candidate frame times spread evenly over the video length from VideoFrameCache. Message 1214
 * carries a millisecond value that replaces selectedCoverMs and rebuilds the list. Finish saves
 * that frame and sends 1213 to the parent. Cancel sends 1212 and resets the selection to the
 * cache's current index.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.publish.UiCoverInfo;
import com.iqiyi.mall.rainbow.imagecache.VideoFrameCache;
import com.iqiyi.mall.rainbow.ui.publish.item.CoverGroupView;
import com.iqiyi.mall.rainbow.ui.publish.item.CoverItemView;
import com.iqiyi.mall.rainbow.ui.publish.item.CoverPreviewItemView;

import java.util.ArrayList;

public class CoverSelectFragment extends BaseRvFragment {

    /**
     * Time in milliseconds shown in the preview and saved on finish; it starts at 0.
     */
    private int selectedCoverMs;

    public CoverSelectFragment() {
        selectedCoverMs = 0;
    }

    private void setupTitleBar() {
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.view_publish_cover_title, getTitleView(), true);
        ImageView cancelBtn = titleView.findViewById(com.iqiyi.rainbow.R.id.iv_cancel);
        ImageView finishBtn = titleView.findViewById(R.id.iv_finish);
        cancelBtn.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
        finishBtn.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                // The frame is saved before the parent is told with 1213.
                VideoFrameCache.getInstance().saveFrame(selectedCoverMs);
                getParent().obtainMessage(1213);
            }
        });
    }

    private void showCoverList() {
        ArrayList<BaseRvItemInfo> itemInfos = new ArrayList<>();
        itemInfos.add(new BaseRvItemInfo(selectedCoverMs, CoverPreviewItemView.class));
        ArrayList<BaseRvItemInfo> covers = new ArrayList<>();
        int duration = VideoFrameCache.getInstance().getDuration();
        int frameCount = 7;
        for (int i=0;i<frameCount;i++) {
            UiCoverInfo coverInfo = new UiCoverInfo();
            // Integer division throughout. For a 10000 ms video, i=1 gives 1428 ms; interval is
            // 285, so the time snaps down to 1425, a multiple of one thirty-fifth of the duration.
            int timeMs = duration/frameCount*i;
            int interval = duration/35;
            coverInfo.timeMs = (timeMs/interval)*interval;
            covers.add(new BaseRvItemInfo(coverInfo, CoverItemView.class));
        }
        itemInfos.add(new BaseRvItemInfo(covers, CoverGroupView.class));
        updateData(itemInfos);
    }


    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> baseRvItemInfos) {
        showCoverList();
    }


    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        setBackgroundColor(0xff000000);
        showStatusBarBgWhenTransparent();
        // Status bar is painted opaque black to match the fragment background.
        getStatusBarView().setBackgroundColor(0xff000000);
        setupTitleBar();
    }

    @Override
    public void obtainMessage(int what, Object obj) {
        if (what == 1214) {
            if (obj != null) {
                // A null payload is ignored and keeps the current selection.
                selectedCoverMs = (Integer) obj;
                showCoverList();
            }
        }
    }

    //取消选择封面
    @Override
    public boolean onBackPressed() {
        getParent().obtainMessage(1212);
        // The selection reverts to the value from getCurrentIndex, so the next open of the list
        // starts from the cache's state.
        selectedCoverMs = VideoFrameCache.getInstance().getCurrentIndex();
        // Old rows are cleared before rebuilding so the list does not grow on each cancel.
        getInfos().clear();
        showCoverList();
        return false;
    }
}

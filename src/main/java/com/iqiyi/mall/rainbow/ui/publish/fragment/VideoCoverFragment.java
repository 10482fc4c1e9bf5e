/*
 * Shows a preview of the chosen cover and a strip of seven candidate frame times spread over the
 * video's length from VideoFrameCache. Finish saves the frame at coverIndex and sends 1213 to the
 * parent. Back sends 1212, takes coverIndex from the cache's current index and rebuilds the rows.
 * Event 1214 sets a new index and rebuilds.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment;

import android.graphics.Color;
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

public class VideoCoverFragment extends BaseRvFragment {

    /**
     * Index of the chosen cover; it is shown by the preview row and passed to saveFrame.
     */
    private int coverIndex = 0;

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> list) {
        loadCovers();
    }

    private void loadCovers() {
        ArrayList<BaseRvItemInfo> infos = new ArrayList<>();
        infos.add(new BaseRvItemInfo(coverIndex, CoverPreviewItemView.class));

        ArrayList<BaseRvItemInfo> coverInfos = new ArrayList<>();
        int duration = VideoFrameCache.getInstance().getDuration();
        // Spaces seven times evenly from zero. With a 10000 ms video the step is 1428, so the
        // second time is 1428. Aligned down to a multiple of 285, it becomes 1425.
        int partCount = 7;
        for (int i = 0; i < partCount; i++) {
            UiCoverInfo info = new UiCoverInfo();
            info.timeMs = duration / (partCount) * i;
            // align to a multiple of duration / 35
            info.timeMs = info.timeMs / (duration / 35) * (duration / 35);
            coverInfos.add(new BaseRvItemInfo(info, CoverItemView.class));
        }
        // All seven frame rows go inside a single group row under the preview.
        infos.add(new BaseRvItemInfo(coverInfos, CoverGroupView.class));
        updateData(infos);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        setBackgroundColor(Color.BLACK);
        showStatusBarBgWhenTransparent();
        getStatusBarView().setBackgroundColor(Color.BLACK);

        initTitleView();
    }

    private void initTitleView() {
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.view_publish_cover_title, getTitleView(), true);
        ImageView cancel = titleView.findViewById(com.iqiyi.rainbow.R.id.iv_cancel);
        ImageView finish = titleView.findViewById(R.id.iv_finish);

        cancel.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });

        finish.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                // The frame is saved to the cache before the parent is told with 1213.
                VideoFrameCache.getInstance().saveFrame(coverIndex);
                //返回上一层
                getParent().obtainMessage(1213);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        //返回上一层
        getParent().obtainMessage(1212);
        // Drops any choice made here that was not saved, then clears the current rows before
        // rebuilding.
        coverIndex = VideoFrameCache.getInstance().getCurrentIndex();
        getInfos().clear();
        loadCovers();
        return false;
    }

    @Override
    public void obtainMessage(int eventCode, Object object) {
        // Unlike the other fragments it does not call super; 1214 carries the new cover index as
        // an int.
        switch (eventCode) {
            case 1214:
                if (object != null) {
                    coverIndex = (int) object;
                    loadCovers();
                }
                break;
        }
    }
}

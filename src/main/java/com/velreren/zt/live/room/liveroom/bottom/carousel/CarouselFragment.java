/*
 * Lists the room's carousel programs as plain text rows in a vertical scroll. loadTabData requests
 * the play list for the current session and room code, and each response goes to show. show
 * rebuilds the rows and highlights the one whose episode id equals the room's current one.
 * onCreateView must have run for any rows to appear, because show returns while the list is null.
 */
package com.velreren.zt.live.room.liveroom.bottom.carousel;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.CarouselPlayList;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.bottom.BaseTabFragment;

/** The carousel tab: the programs the studio plays in turn, the one on air marked. */
public class CarouselFragment extends BaseTabFragment {

    /**
     * Set in onCreateView. show checks it because the network reply may arrive before the view
     * exists.
     */
    private LinearLayout list;

    public static CarouselFragment newInstance() {
        return new CarouselFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        return scroll;
    }

    @Override
    public void loadTabData() {
        ApiServiceFactory.create(LiveStudioApi.class)
                .getCarouselPlayList(LiveRoomManager.getInstance().getSessionId(), LiveRoomManager.getInstance().getRoomCode())
                .compose(new ApiServiceFactory.ResponseTransformer<CarouselPlayList>())
                .subscribe(new ApiObserver<CarouselPlayList>() {
                    // The transformer turns the API reply into a stream of CarouselPlayList, and
                    // onNext hands each one to show. Only onNext is overridden here.
                    @Override
                    public void onNext(CarouselPlayList playList) {
                        show(playList);
                    }
                });
    }

    private void show(CarouselPlayList playList) {
        if (list == null || playList == null || playList.videoList == null) {
            return;
        }
        // Clearing first makes a repeated load replace the rows instead of adding a second copy.
        list.removeAllViews();
        long playing = LiveRoomManager.getInstance().getQpId();
        for (CarouselPlayList.Video video : playList.videoList) {
            TextView row = new TextView(list.getContext());
            row.setText(video.title);
            // A video whose videoQipuId equals the room's qpId is the one on air and gets the
            // pink-red colour. Every other row is light grey.
            row.setTextColor(video.videoQipuId == playing ? Color.parseColor("#FFFF3366") : Color.parseColor("#FFEEEEEE"));
            int padding = DensityUtils.dp2px(14f);
            row.setPadding(padding, padding, padding, padding);
            list.addView(row);
        }
    }
}

package com.velreren.zt.live.room.liveroom.fans;

import android.app.Activity;

/** The "follow the anchor" card over the full-screen player. */
public class FansFollowGuide extends FansGuideLayer {

    public FansFollowGuide() {
        super(2);
    }

    @Override
    protected FansGuideCard createCard(Activity activity) {
        return new FansFollowGuidePortrait(activity, true);
    }
}

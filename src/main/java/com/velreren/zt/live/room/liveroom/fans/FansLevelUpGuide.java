package com.velreren.zt.live.room.liveroom.fans;

import android.app.Activity;

/** The "your fans level went up" card over the full-screen player. */
public class FansLevelUpGuide extends FansGuideLayer {

    public FansLevelUpGuide() {
        super(3);
    }

    @Override
    protected FansGuideCard createCard(Activity activity) {
        return new FansLevelUpPortrait(activity, true);
    }
}

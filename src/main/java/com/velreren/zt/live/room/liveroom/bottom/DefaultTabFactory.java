/*
 * Maps a TabControl to the BaseTabFragment for its kind of tab. Disabled tabs, and controls that
 * match none of the kind checks, give null, so callers must handle a missing tab.
 */
package com.velreren.zt.live.room.liveroom.bottom;

import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.bottom.carousel.CarouselFragment;
import com.velreren.zt.live.room.liveroom.chat.ChatFragment;
import com.velreren.zt.live.room.liveroom.host.HostMsgFragment;
import com.velreren.zt.live.room.liveroom.tab.h5.WebFragment;
import com.velreren.zt.live.room.liveroom.tab.introduce.IntroduceFragment;
import com.velreren.zt.live.room.liveroom.tab.rank.RankFragment;

public class DefaultTabFactory implements TabFactory {

    @Override
    public BaseTabFragment createTab(TabControl tabControl) {
        if (!tabControl.isEnable()) {
            return null;
        }

        BaseTabFragment fragment = null;
        // Checks run in order and the first match wins, so a control reporting two kinds gets the
        // earlier fragment.
        if (tabControl.isChattingTab()) {
            fragment = new ChatFragment();
        } else if (tabControl.isWebTab()) {
            // The page URL comes from the control, and the source is tagged "tab" to mark where
            // the page was opened from.
            WebFragment webFragment = WebFragment.newInstance(tabControl.getUrl(), true, true);
            webFragment.setSource("tab");
            fragment = webFragment;
        } else if (tabControl.isAnchorTab()) {
            fragment = new IntroduceFragment();
        } else if (tabControl.isCarouselTab()) {
            fragment = CarouselFragment.newInstance();
        } else if (tabControl.isRankingTab()) {
            // The ranking fragment receives the control's subtype.
            fragment = RankFragment.newInstance(tabControl.getSubType());
        } else if (tabControl.isHostMsgTab()) {
            // The chat id is read from the LiveRoomManager singleton when the tab is created, so
            // chat info must already be present.
            fragment = HostMsgFragment.newInstance(LiveRoomManager.getInstance().getChatInfo().getChatId());
        }
        return fragment;
    }
}

/*
 * Implemented by row views that fill themselves from one IntroduceItem through bindData.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

public interface IntroduceBindable {
    void bindData(IntroduceItem data);
}

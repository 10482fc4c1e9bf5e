/*
 * Describes one tip for BottomTipsManager: getType picks which tip view shows or hides it; a
 * trigger and a display duration go with it.
 */
package com.velreren.zt.live.player.bottomtip.bean;

import com.velreren.zt.live.player.bottomtip.trigger.TipsTrigger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IBottomTipsBean {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BottomTipsType {
    }

    public int getType();

    public TipsTrigger getTrigger();

    /**
     * 提示展示的时长，按照ms计算。
     * @return
     */
    public long getDuration();
}

/*
 * Methods the pause ad's manager calls on its view: handing it the ad, orientation and presenter,
 * asking whether it shows, and telling it of visibility, activity, player events, size,
 * picture-in-picture and membership. The manager also hides or releases the view's content and
 * registers an observable.
 */
package com.iqiyi.video.qyplayersdk.cupid.view;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdCreative;
import com.iqiyi.video.qyplayersdk.cupid.observer.VRObservable;

/** What the pause ad's manager tells the pause ad's view. */
public interface PauseAdViewApi {
    /**
     * viewPortrait arrives with each new ad and can also be changed alone through setViewPortrait.
     */
    void updateAdModel(CupidAD<PauseAdCreative> ad, int viewPortrait);

    void setPresenter(PlayerAdPresenter presenter);

    void setViewPortrait(int viewPortrait);

    boolean isShow();

    void notifyPauseAdViewVisible();

    void notifyPauseAdViewInvisible();

    void onActivityPause();

    void onActivityResume();

    void onPlayerEvent(int event, Bundle bundle);

    void changeVideoSize(boolean orientChange, boolean isFullScreen, int width, int height);

    void switchToPip(boolean toPip);

    void hideAdViews();

    void release();

    void registerObserver(VRObservable observable);

    void memberStatusChange();
}

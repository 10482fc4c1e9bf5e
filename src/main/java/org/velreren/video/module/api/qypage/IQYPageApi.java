/*
 * Declares the page layer's services used by other modules. These include card and fragment
 * factories, home and hotspot UI state, navigation tab pingbacks, search and follow state, ticket
 * and web view jumps, movie subscriptions, red dots, calendar events and large screen ad handling.
 * As a plain interface, it leaves every result to the bound implementation. Many parameters are
 * loose types such as Object, Bundle or Map, so the compiler cannot check what callers pass and
 * mismatches appear at runtime inside the implementation.
 */
package org.velreren.video.module.api.qypage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.mymain.exbean.MinAppInfo;
import org.velreren.video.module.qypage.exbean.ActionCallback;
import org.velreren.video.module.qypage.exbean.BizTraceBean;
import org.velreren.video.module.qypage.exbean.CardPage;
import org.velreren.video.module.qypage.exbean.MainPageLaunchState;
import org.velreren.video.module.qypage.exbean.MaxAdPlayerController;
import org.velreren.video.module.qypage.exbean.MovieSubscriptionCallback;
import org.velreren.video.module.qypage.exbean.MovieSubscriptionInfo;
import org.velreren.video.module.qypage.exbean.PageIntentHelper;
import org.velreren.video.module.qypage.exbean.PageStorage;
import org.velreren.video.module.qypage.exbean.QyPageExBean;
import org.velreren.video.module.qypage.exbean.ServiceCardOrderInfo;
import org.velreren.video.module.qypage.exbean.discovery.DiscoveryMsgInfo;
import org.velreren.video.navigation.listener.INavigationLifecycle;
import org.velreren.video.navigation.listener.INavigationPage;

/**
 * Keep makes shrinking tools retain this interface and its member names.
 */
@Keep
public interface IQYPageApi {

    void checkScoreIcon(INavigationPage navigationPage);
    void jump2BaiduTicketPageWithPassPortState(Context context, int screenOrientation, String url, String ftFrom);

    /**
     * Requesting the image flow domain list, reading the domain map and saving its version are
     * three separate calls on the same implementation.
     */
    void requestDomainListIfNeedForImageFlow();
    Map<String, String> getDomainMapForImageFlow();

    void saveVersionForImageFlow(String versionStr);

    /**
     * reportClickWithId is the same call with a leading int block id; module and card are typed as
     * Object in both.
     */
    void reportClick(Object iModule, Object iCard, Bundle bundle);

    void reportClickWithId(int block_id, Object iModule, Object iCard, Bundle bundle);

    void sendBatchPingback(Activity activity, Object obj, Bundle bundle);

    void showPopupWindowForChatRoom(RelativeLayout topMenu, Activity activity);


    void preloadTheatre(String cinemaId, String movieId, String date);

    void gotoIshowPage(Context context, String rpage,String showTime);

    void intentToCategoryDetailActivity(Context context, String fromPage);

    /**
     * Returns a PopupWindow built from the tips text, title, size and a click listener, so the
     * caller holds the window object.
     */
    PopupWindow getBDTaskTips(Activity activity, String tips, String title, int size, View.OnClickListener listener);

    boolean hasPopShowing();

    /**
     * Three menu refresh entries cover a timestamp change, a local site change, and both together.
     */
    void updateMenuByTimestampInitChanged();

    void updateMenuByLocalSiteInitChanged();

    void updateMenuByTimestampLocalSiteInitChanged();

    String getSearchFromType();

    void setSearchFromType(String from);

    void setSearchResult(boolean result);

    void saveOutPlayerAction();

    int getHotspotCurrentTabType();

    void setPluginVisitTime(String currentTime);

    void pageTipsVisitTab(String needTips);

    boolean isHotLaunch();

    void setHotLaunch(boolean isFromTab);

    void setHomeDataCacheTime(String cacheKey, String json);


    int getTopMenuHeight(Activity activity);

    void prepareLayout();

    int getTopNaviSkinColor();

    void notifyServiceCardOrderChange(ServiceCardOrderInfo serviceCardOrderInfo);

    List<MinAppInfo> getServiceCardOrder();

    void setServiceOrderChangeStr(String sortStr);

    String getLastFromRpage();

    /**
     * Two hasFollowed overloads: one with no argument and one checked against a long follow
     * version.
     */
    boolean hasFollowed();

    boolean hasFollowed(long followVersion);

    /**
     * Followed users are identified by a long id in both the remove and add calls.
     */
    void removeFollowedUserFromList(long followerId);

    void addFollowedUserToList(long followerId);

    String getRecommendCacheKey();

    void clearRedDot(String modeCode);

    void startFeedPublisher(Context context, QyPageExBean exbean);

    void startArticlePublisher(Context context, int type, String from, String action);

    void updateTopMenuTab(String id, int status, String from, String getUrl);

    boolean isHttpDnsAbTestCategory(String category);

    void bizTrace(BizTraceBean bizTraceBean);

    /**
     * Title bar options go in a Map of String to Object, so their keys and value types are not
     * checked here.
     */
    void openInsideWebView(Context context, String url,
                           String titleBarId, boolean forceFullScreen,
                           Map<String, Object> titleExt, boolean immersive);

    String getBiParams();
    void setBiParams(String biParams);
    void setFromS2(String fromS2);

    String getCurPageId();

    boolean isForwardToSwan(Context context, String url);

    boolean isTabletDevice(Context context);

    /**
     * Orientation is an int here but a String in jump2MovieDetailTKUri, so callers of the two must
     * format it differently.
     */
    void jump2MainTKUri(Context context, int orientation, String bizId, String source);

    void jump2MovieDetailTKUri(Context context, String movieId, String orientation, String from, String ftFrom);

    void jump2CinemaDetailTKUri(Context context, String movieId, String cinemaId,
                                String at, String cinemaFrom, String from);

    void jump2CinemaListByMovieIdTKUri(Context context, String movieId, String at, String from);

    boolean getHasPopupWindowForChatRoom();

    /**
     * Setter and getter pair for the trial watch end flag on card video.
     */
    void setCardVideoInTrialWatchEndState(boolean isTrialWatchingEnd);
    boolean isCardVideoInTrialWatchEndState();

    String getLiveCategoryIds();

    void saveLiveCategoryIds(String cids);

    void sendRewardPayResult(Context context, Intent intent);

    void sendPingbackForBiSwitch(boolean onBoot);

    List<INavigationLifecycle> getNavigationLifeCycle();

    void notifyInvitation(String data);

    void showRewardDialog(Activity context, String titleText, String contentText, String positiveText,
                          String negativeText);

    boolean isFirstTab(INavigationPage iNavigationPage);

	boolean canShowRecAppDownloadDialog();

    /**
     * The single-callback form takes one Callback of Object; showNegativeDialogWithListener
     * instead takes separate callbacks for play and net breaks.
     */
    void showNegativeDialog(Context activity, Map<String,Object> extras, Callback<Object> aidl);

    void showNegativeDialogWithListener(Context activity, Map<String, Object> extras, Callback<Object> playBreak,
                                            Callback<Object> netBreak);

    void initHomeDataController();

    void jumpToActionIndex(String startCanvasOption, Activity context);

    void notifyLiveCenterIconState(String string, String typeId);

    boolean showPushSwitchDialogIfNeed(Context context, int type);

    void showFilmTicketsActionWebview(Activity context, String url, String titleText, String path);
    void notifySecondFloorAnimFinish();
    void notifySecondFloorOnKeyback();

    void showJoinActionTips(View view, boolean show, Activity activity, String pingbackRpage, String addAlpha);

    void dismissJoinActionTips(String removeAlpha);

    boolean isJoinActionTipsShowing();

    void addCalendarEvent(Context context, EventData eventData);

    void deleteCalendarEvent(Context context, EventData eventData);

    void updateBookInfo(String bizType);

    /**
     * The third argument is an int named listener, not a listener object, beside a String
     * callback.
     */
    Fragment createDiscoveryFragment(String url, Callback<String> callback, int listener);

    void reportBizError(Throwable cause, String format);

    void reportMsg(String msg);

    void setTeenagerMode(boolean teenagerMode);

    void notifyHomePageTeenagerModeChanged(Context activity);

    void requestFirstSignIn(Context activity, String source, String to, String arguments, ActionCallback actionCallback);

    void setMainTitleBarVisible(boolean visible);

    boolean isPlayForIMaxAd();

    void showIfNeedByIndex(Activity activity);
    void showIfNeedByIndexDelay(Activity activity);

    /**
     * Launch state nodes go through tryMainPageLaunchNode, and removeMainPageLauchSyncBarrier
     * pairs a node with a Runnable.
     */
    void tryMainPageLaunchNode(MainPageLaunchState mainPageAsyncNode);
    void removeMainPageLauchSyncBarrier(MainPageLaunchState mainPageAsyncNode, Runnable required);

    void showBillBoardWebView(Activity activity, String fromTitleButton, int billBoardOrientation);

    void notifyUpdateAdId(String mAdId);
    /**
     * Returns Object, so callers must cast the result to whatever type they use.
     */
    Object initCardApplication();
    CardPage createCardPage(Activity activity,String tabSrc,Object params,View.OnClickListener listener);
    /**
     * Two controller factories with the same parameters; the OverLayer variant is a separate entry
     * point.
     */
    MaxAdPlayerController getIMaxAdPlayerController(Context c, boolean fromBack);
    MaxAdPlayerController getIMaxAdPlayerControllerOverLayer(Context c, boolean fromBack);
    /**
     * The layout, bind key and bind value are passed as int ids together with the parent view.
     */
    View getPreloadXmlView(int layoutId, View parentView, int bindKeyId, int bindValueId);

    boolean isShowRedDotOnServiceTab();

    void handleClickAd(Activity activity, View adMask, Object clickEvent);

    void sendPushStatistics(String rseat, String rpage);

    /**
     * Play time observation is stopped by a call without arguments, while starting it needs an
     * Activity.
     */
    void unregisterObservePlayTime();
    void registerObservePlayTime(Activity avtity);

    String buildPingbackSourceUrl(Context context, String source);

    void collectPushBehavior(String collectInfo);

    void openCategoryRecommendPage(Context context, Object activity, Boolean isFromChannel);

    Fragment createCardFragment(FragmentActivity from, String source);

    Fragment createCardV3Page(String sourceUrl, boolean isFlowCorner, boolean addPadding);

    void flushHugeScreenAdUi();

    void initHugeScreenAdUiData(String data);

    void setFinishedHugeScreenAdUiData(String data);

    void handlePlayRecordPageGuide();

    void clearMessageRedDot();

    Fragment createPictureFragment(ArrayList<String> pictureElments, String needAlbumList);

    void naviTabClickPingback(String tag, String rpage);
    void naviTabDoubleClickPingback(String tag, String rpage);
    void naviTabSwitchPingback(String tag, String rpage);

    void setHotspotTitleBarVisible(boolean visible, float percent);
    void setHotspotFullScreenCleanMode(boolean isFullScreen);

    /**
     * collectBizTrace accepts either one event map or a list of them.
     */
    void collectBizTrace(HashMap<String, Object> eventInfo);

    void collectBizTrace(List<HashMap<String, Object>> info);

    void collectSearchBehavior(String info);

    void hugeAdsVideoResume(String rseatValue);

    void hugeAdsVideoPause(String rseatValue);

    /**
     * Adding and cancelling a subscription take the same three arguments, and the result arrives
     * through MovieSubscriptionCallback rather than a return value.
     */
    void addMovieSubscription(boolean needReserveNotify, MovieSubscriptionInfo info,
                              MovieSubscriptionCallback callback);

    void cancelMovieSubscription(boolean needReserveNotify, MovieSubscriptionInfo info,
                              MovieSubscriptionCallback callback);

    /**
     * Returns an int rather than a boolean, so callers compare against status values from the
     * implementation.
     */
    int isMovieSubscription(String filmId);

    boolean isBindRecommendPageData();

    void openPlayer(Context context, Object object, int playType);

    void notifyReddot(String type, boolean isReddotVisible);

    void hugeAdsRegisterNaviChange(Boolean isRegister);

    void toVIPRecommendPage(Context context);

    void toVIPClubPage(Context context);

    void clearSkin();

    /**
     * Both factories return Object, so callers cast to the type they need.
     */
    Object newInstanceCardV3ActionFinder();

    Object newInstanceRecAppDownloadDialog(Activity context, Object downloadinfo);

    String getHotRecDiversionUrl(String survivalTime, String title, String curPageId);

    void notifyDiscoveryMsgInfoList(List<DiscoveryMsgInfo> msgInfoList);

    void notifyDiscoveryMsgInfoFromPush(DiscoveryMsgInfo messageItem);

    void notifyHomeRedDot(int redDotShowType);

    String getFollowFlowUrl(String baseUrl, String pageInfo);

    Fragment createBaikeAnchorCardV3Page(String url, boolean hideTitleBar, boolean isFromPlayer, boolean addPadding);

    Fragment createBaikeCardV3Page(String url, boolean hideTitleBar, boolean isFromPlayer, boolean addPadding,
                                   boolean isDarkMode, boolean needRefresh);

    /**
     * Same as the overload above with an extra Callback of String.
     */
    Fragment createBaikeCardV3Page(String url, boolean hideTitleBar, boolean isFromPlayer, boolean addPadding,
                                   boolean isDarkMode, boolean needRefresh, Callback<String> callback);

    void notifyBaikeCardV3PagePlayerVisibilityChanged(boolean visible, String pageUrl);

    Fragment createJPFragment(String url, int pageType, Bundle arguments);

    void downloadDubiSkinPkg(Context context, String skinId, String skinUrl, ActionCallback actionCallback);

    PageIntentHelper getPageIntentHelper(Context context);

    PageStorage getPageStorage(Context context);

    void inflateMainPageAsync(Context context);

    int needUpdateVipTabRedDot();

    /**
     * One method both starts and stops observing, chosen by the observe flag.
     */
    void observePlayViewportChanged(Activity activity, boolean observe);

    void onAdErrorPopLow();

    void onClickForBaseCard(Activity activity, Object clickData, Bundle bundle);

    void openShareWebview(Context context, String url, String title, String shareData, int orientation);

    void requestLocation(Context context);

    void requestMpLive(Activity activity, int type, String liveId, int source, String extra,
                       ActionCallback actionCallback);

    void resetTopMenuCacheInfo();

    /**
     * Neither this nor triggerDatasetObserverChanged takes arguments, so any state they act on is
     * held by the implementation.
     */
    void setJumpPlugin();

    void triggerDatasetObserverChanged();

}

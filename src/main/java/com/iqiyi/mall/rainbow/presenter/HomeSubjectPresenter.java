/*
 * Loads the paged home feed (a banner block plus recommended cards) from the network, optionally
 * serving a cached response first, and keeps an in-memory copy that callers read through cloning
 * getters. The public request methods wrap a Callback in a listener and pass it to private
 * overloads, which reach the four-argument getContentListFromServer with readCache 0 for the first
 * page or 1 for the next page. A successful response resets memory when it is the first page,
 * advances pageNo and merges the result through saveContentListInCache. Cached JSON is merged only
 * while memory is empty, and updateItemData patches like state in place.
 */
package com.iqiyi.mall.rainbow.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.net.RetrofitCacheCallbackWithStateNoCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.beans.content.BannerDataItem;
import com.iqiyi.mall.rainbow.beans.content.UiBannerInfo;
import com.iqiyi.mall.rainbow.beans.content.UiLabelInfo;
import com.iqiyi.mall.rainbow.beans.home.HomeBannerData;
import com.iqiyi.mall.rainbow.beans.home.HomeContentData;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.beans.home.HomeReq;
import com.iqiyi.mall.rainbow.beans.home.HomeSubjectCollection;
import com.iqiyi.mall.rainbow.beans.home.TagDataItem;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;
import com.iqiyi.mall.rainbow.ui.contentpage.item.BaseContentCardView;

import java.util.ArrayList;
import java.util.List;

public class HomeSubjectPresenter extends BaseHomePresenter {
    /**
     * What the object argument holds depends on the path: the cached JSON string from
     * getFirstContentListFromServer, the card list from a next-page success, the whole
     * HomeSubjectCollection from a first-page success, and the error string s on any failure.
     */
    public interface Callback{
        /**
         * 请求数据后拿到数据的回调
         * @param success 是否请求成功
         * @param isFromCache 是否是缓存，是缓存需要继续请求并覆盖数据
         * @param hasNext 是否有下一页数据
         * @param object 虽然非常不科学，但是请求到究竟返回json串还是解析后的对象来说，他确实知道
         */
        void onFinished(boolean success,boolean isFromCache,boolean hasNext,Object object);
    }

    private static final int DISPLAYFLAG_DISPLAY = 1;
    private static final int DISPLAYFLAG_HIDE = 0;
    private final int PAGE_SIZE = 20;


    /**页数下标，0开始的，首页或下拉刷新该值置0
     * 其他页则增加1
     * 只需要传递这个参数给服务端就能拿到对应页的数据
     */
    private int pageNo = 0;

    //banner列表
    private ArrayList<UiBannerInfo> bannerList;

    /**
     * Yields 0 for any string Integer.parseInt rejects, including null, because every exception is
     * caught.
     */
    private int parseInt(String intStr){
        int ret = 0;
        try {
            ret = Integer.parseInt(intStr);
        }catch (Exception e){

        }
        return ret;
    }

    /**
     * Copies only imgUrl and target; parseUIBanner sets index afterwards.
     */
    private UiBannerInfo parseUiBannerInfo(BannerDataItem dataItem){
        if(dataItem == null) return null;
        UiBannerInfo info = new UiBannerInfo();
        info.imgUrl = dataItem.imgUrl;
        info.target = dataItem.target;
        return info;
    }

    //获取热门标签列表
    private ArrayList<UiLabelInfo> parseUIHotTag(ArrayList<TagDataItem> list){
        // Each label gets its view count text from BaseContentCardView.getViewCountMsg using the
        // application context; null or empty input gives null rather than an empty list.
        if( list == null || list.isEmpty()) return null;
        ArrayList<UiLabelInfo> uiList = new ArrayList<>(list.size());
        for (TagDataItem item : list) {
            UiLabelInfo info = new UiLabelInfo();
            info.target = item.target;
            info.text = item.title;
            info.viewCount = BaseContentCardView.getViewCountMsg(MallBaseApplication.getInstance(),item.viewCount);
            uiList.add(info);
        }
        return uiList;
    }

    /**
     * index keeps the position in the source list, so null items leave gaps: for [a, null, b] the
     * results carry indexes 0 and 2.
     */
    private ArrayList<UiBannerInfo> parseUIBanner(List<BannerDataItem> list){
        if( list == null || list.isEmpty()) return null;
        ArrayList<UiBannerInfo> uiBannerList = new ArrayList<>(list.size());
        for(int i = 0 ;i < list.size() ; i++){
            UiBannerInfo info = parseUiBannerInfo(list.get(i));
            if(info != null){
                info.index = i;
                uiBannerList.add(info);
            }
        }
        return uiBannerList;
    }

    public HomeSubjectPresenter() {
    }

    /**
     * Run only before storing a fresh first page, so pageNo restarts at 0 and old banners and
     * cards are dropped before the new ones are merged.
     */
    private void resetMomeryCahce(){
        pageNo = 0;
        if(bannerList != null){
            bannerList.clear();
        }
        if(contentList != null){
            contentList.clear();
        }
    }


    //保存缓存信息，先解析成UI用对象再走缓存逻辑
    private void saveContentListInCache(HomeSubjectCollection collection){
        if(collection == null){
            return;
        }
        //处理banner
        HomeBannerData bannerData = collection.banner;
        // The banner is replaced only when displayFlag is 1 and the parsed list is non-null;
        // otherwise the previous bannerList stays, which after a reset is an empty list.
        if(bannerData != null && checkDisplayFlag(bannerData.displayFlag)){
            ArrayList<UiBannerInfo> uiBannerInfos = parseUIBanner(bannerData.bannerList);
            if(uiBannerInfos != null){
                bannerList = uiBannerInfos;
            }
        }
        //处理列表数据
        HomeContentData contentData = collection.recommendCards;
        // Cards are appended, not replaced, so each page grows the list; duplicates across pages
        // are not filtered.
        if(contentData != null && contentData.cardList != null){
            if(contentList == null){
                contentList = new ArrayList<>();
            }
            contentList.addAll(contentData.cardList);
        }


    }

    /**
     * Only DISPLAYFLAG_DISPLAY (1) counts as visible; every other value is treated as hidden.
     */
    private boolean checkDisplayFlag(int flag){
        return flag == DISPLAYFLAG_DISPLAY;
    }

    /**
     * Returns clones so callers cannot change the stored banners; gives null, not an empty list,
     * when nothing has been stored.
     */
    public ArrayList<UiBannerInfo> getBannerList(){
        ArrayList<UiBannerInfo> list = null;
        if(bannerList != null){
            list = new ArrayList<>(bannerList.size());
            for(UiBannerInfo info : bannerList){
                list.add((UiBannerInfo) info.clone());
            }
        }
        return list;
    }
    public ArrayList<HomeContentItem> getContentList(){
        ArrayList<HomeContentItem> list = null;
        if(contentList != null){

            list = new ArrayList<>(contentList.size());

            for(HomeContentItem item : contentList){
                //使用复制，避免外界修改内部数据
                list.add((HomeContentItem) item.clone());
            }
        }
        return list;
    }

    /**
     * Requests the page at the current pageNo without forwarding cached data, so the cache
     * callback below is left empty.
     */
    public void getContentListFromServer(String cacheKey,final Callback callback){
        BasePresenter.OnRequestCacheDataListener<HomeSubjectCollection> listener = null ;
        if(callback != null)
            listener = new BasePresenter.OnRequestCacheDataListener<HomeSubjectCollection>() {

                @Override
                public void returnCacheData(String cacheJson) {
                }

                @Override
                public void returnDataSuccess(HomeSubjectCollection homeSubjectCollection) {
                    HomeContentData data = homeSubjectCollection.recommendCards;
                    // hasNext is true only when hasMore is exactly "1"; a missing recommendCards
                    // block also means no next page.
                    boolean hasNext =  data != null && TextUtils.equals(data.hasMore,"1");
                    callback.onFinished(true,false,hasNext,data != null ? data.cardList : null);
                }

                @Override
                public void returnDataFailed(String s, String result) {
                    // Failure reports hasNext as true so the caller can retry paging.
                    callback.onFinished(false,false,true,s);
                }
            };
        getContentListFromServer(cacheKey,listener);
    }

    //此方法请求结果若有缓存，则会回调返回缓存数据
    public void getFirstContentListFromServer(String cacheKey,final Callback callback){

        // Always requests page 0; a cached response reaches the caller first with isFromCache
        // true, followed by the network result.
        BasePresenter.OnRequestCacheDataListener<HomeSubjectCollection> listener = null ;
        if(callback != null)
            listener = new BasePresenter.OnRequestCacheDataListener<HomeSubjectCollection>() {

                @Override
                public void returnCacheData(String cacheJson) {
                    // Cached data is passed as raw JSON with hasNext assumed true, since it is not
                    // parsed here.
                    callback.onFinished(true,true,true,cacheJson);
                }

                @Override
                public void returnDataSuccess(HomeSubjectCollection homeSubjectCollection) {
                    HomeContentData data = homeSubjectCollection.recommendCards;
                    boolean hasNext =  data != null && TextUtils.equals(data.hasMore,"1");
                    callback.onFinished(true,false,hasNext,homeSubjectCollection);
                }

                @Override
                public void returnDataFailed(String s, String result) {
                    callback.onFinished(false,false,true,s);
                }
            };
        getFirstContentListFromServer(cacheKey,listener);
    }

    /**
     * True only when both the banner and content lists count as empty under the inherited
     * isListEmpty; this gates whether cached JSON is merged.
     */
    public boolean isContentEmpty(){
        return isListEmpty(bannerList) && isListEmpty(contentList);
    }

    /***
     * 列表更新了Item后的局部刷新，可快速返回监听者，以便快速展示
     * UI让客户端自己更新，可能多数点赞操作没关系吧
     * @param mediaId 视频id
     * @param islike 是否点赞
     * @param likeNum 点赞数
     */
    public void updateItemData(String mediaId,int islike,long likeNum,int currentPos){
        if(contentList == null){
            return;
        }

        //从currentPos开始向前查找
        int startIndex = Math.min(currentPos,contentList.size() - 1);
        // The search walks backward from currentPos, clamped to the last index: with 10 items and
        // currentPos 15 it starts at 9; an empty list or a negative position skips the loop.
        for(int i = startIndex ; i >= 0 ;i--){
            // mediaId must not be null because equals is called on it; only the nearest match at
            // or before the start index is updated.
            if(mediaId.equals(contentList.get(i).contentId)){
                contentList.get(i).likeStatus = islike;

                //尽量和服务端对齐，从0开始
                contentList.get(i).likeNum = Math.max(likeNum,0);
                break;
            }
        }
    }

    /**
     * @param mediaId 视频id
     * @param islike 是否点赞
     * @param callback
     */
    public void setLike(String mediaId, boolean islike, final Callback callback){
        // Like results always report hasNext false; the inherited setLike performs the request.
        BasePresenter.OnRequestDataListener<String> listener = null ;
        if(callback != null)
            listener = new OnRequestDataListener<String>() {

                @Override
                public void returnDataSuccess(String s) {
                    callback.onFinished(true,false,false,s);
                }

                @Override
                public void returnDataFailed(String s, String result) {
                    callback.onFinished(false,false,false,s);
                }
            };
        super.setLike(mediaId,islike,listener);
    }

    /**
     * Uses the field pageNo, which counts the pages already loaded, as the index of the next page.
     */
    private void getContentListFromServer(String cacheKey,BasePresenter.OnRequestCacheDataListener<HomeSubjectCollection> listener){
        getContentListFromServer(cacheKey,1,pageNo,listener);
    }

    /**
     * readCache 0 marks the first-page request and forces page index 0.
     */
    private void getFirstContentListFromServer(String cacheKey,OnRequestCacheDataListener<HomeSubjectCollection> listener){
        getContentListFromServer(cacheKey,0,0,listener);
    }

    /*
     * 如果有缓存则会先走缓存更新UI再更新
     **/
    private void getContentListFromServer(String cacheKey,int readCache,int pageNo,final BasePresenter.OnRequestCacheDataListener<HomeSubjectCollection> listener) {
        LogUtils.i(HomeSubjectPresenter.class.getSimpleName() + ":getContentListFromServer, pageIndex = " + pageNo);
        // The API receives true only for the first-page request, together with the page index and
        // cacheKey.
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class)
                .getHomeSubjectList(readCache == 0,new HomeReq(pageNo,cacheKey))
                .enqueue(new RetrofitCacheCallbackWithStateNoCallback<>(new OnRequestCacheDataListener<HomeSubjectCollection>() {
                    @Override
                    public void returnCacheData(String result) {
                        // Cached JSON is parsed and stored only when memory is empty, so a cache
                        // arriving after live data does not duplicate cards; pageNo is not
                        // advanced here.
                        if(isContentEmpty()){
                            //仅在内存为空时把缓存加入内存
                            BaseResponse<HomeSubjectCollection> cacheObj = new Gson().fromJson(result, new TypeToken<BaseResponse<HomeSubjectCollection>>(){}.getType());
                            saveContentListInCache(cacheObj.getData());
                        }
                        if(listener != null){
                            listener.returnCacheData(result);
                        }
                    }

                    @Override
                    public void returnDataFailed(String s, String result) {
                        LogUtils.i("fail, onResponse = " + result);
                        if(listener != null)
                            listener.returnDataFailed(s,result);
                    }

                    @Override
                    public void returnDataSuccess(HomeSubjectCollection homeSubjectCollection) {
                        // A first-page success clears memory so the cached copy merged earlier is
                        // replaced rather than appended to.
                        if(readCache == 0)
                            resetMomeryCahce();
                        // Incremented after the reset: a first-page success leaves pageNo at 1, so
                        // the next call asks for page 1, and that success moves it to 2.
                        HomeSubjectPresenter.this.pageNo++;
                        saveContentListInCache(homeSubjectCollection);
                        if(listener != null)
                            listener.returnDataSuccess(homeSubjectCollection);
                    }
                }));
    }

}

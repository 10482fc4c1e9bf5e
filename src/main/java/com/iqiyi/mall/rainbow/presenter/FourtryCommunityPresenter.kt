/*
 * Sends the community feed and interaction requests: discover and follow feeds, follow and
 * unfollow, like, favourite and delete. Each method gets RBWNetApi from the shared manager and
 * either builds or forwards a request body. It then enqueues the call with
 * RetrofitCallbackWithStateNoCallback carrying the listener and mParam, so results arrive
 * asynchronously through the listener.
 */
package com.iqiyi.mall.rainbow.presenter

import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback
import com.iqiyi.mall.rainbow.beans.article.FavouriteReq
import com.iqiyi.mall.rainbow.beans.content.ContentReq
import com.iqiyi.mall.rainbow.beans.fourtry.DiscoverListFeedsRsp
import com.iqiyi.mall.rainbow.beans.fourtry.FollowListFeedsRsp
import com.iqiyi.mall.rainbow.beans.video.LikeReq
import com.iqiyi.mall.rainbow.net.FtRequest
import com.iqiyi.mall.rainbow.net.RBWNetApi
import com.iqiyi.mall.rainbow.net.RBWNetApiManager

class FourtryCommunityPresenter : BasePresenter() {

    /**
     * The caller supplies the whole FtRequest, and this method only forwards it.
     */
    fun getDiscoverListFeeds(
        req: FtRequest,
        listener: OnRequestDataListener<DiscoverListFeedsRsp>
    ) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .getDiscoverListFeeds(req)
            .enqueue(RetrofitCallbackWithStateNoCallback(listener, mParam))
    }

    fun getFollowListFeeds(
        req: FtRequest,
        listener: OnRequestDataListener<FollowListFeedsRsp>
    ) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .getFollowListFeeds(req)
            .enqueue(RetrofitCallbackWithStateNoCallback(listener, mParam))
    }
    //关注
    fun follow( id: String,listener: OnRequestDataListener<Boolean?>) {
        // Only the user id is set on a fresh FtRequest; every other field keeps its default.
        val request = FtRequest()
        request.id = id
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .followUser(request)
            .enqueue(RetrofitCallbackWithStateNoCallback(listener, mParam))
    }
    //取消关注
    fun unfollow( id: String,listener: OnRequestDataListener<Any>?) {
        // Builds the same FtRequest shape as follow but calls cancleFollowUser, and its listener
        // may be null.
        val request = FtRequest()
        request.id = id
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .cancleFollowUser(request)
            .enqueue(RetrofitCallbackWithStateNoCallback(listener, mParam))
    }
    //喜欢
    fun contentLike(req: LikeReq,listener: OnRequestDataListener<Any?>) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .contentLike(req)
            .enqueue(RetrofitCallbackWithStateNoCallback(listener, mParam))
    }
    //收藏
    fun setFavor( req: FavouriteReq,listener: OnRequestDataListener<Any?>) {

        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .setFavourite(req)
            .enqueue(RetrofitCallbackWithStateNoCallback(listener, mParam))
    }
    //删除动态
    fun removeContent( id: String?,listener: OnRequestDataListener<Boolean?>?) {
        // The id goes into ContentReq.contentId. Both id and listener may be null and are passed
        // on as they are.
        val request = ContentReq()
        request.contentId = id
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .removeContent(request)
            .enqueue(RetrofitCallbackWithStateNoCallback(listener, mParam))
    }

}

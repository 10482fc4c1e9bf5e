/*
 * Issues the video-room actions against RBWNetApi: like, favourite, follow, unfollow, and fetching
 * the video list. Every method is a single asynchronous enqueue that reports to a non-null
 * listener through RetrofitCallbackWithStateNoCallback, without passing mParam. The methods keep
 * no state of their own between calls.
 */
package com.iqiyi.mall.rainbow.presenter

import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback
import com.iqiyi.mall.rainbow.beans.article.FavouriteReq
import com.iqiyi.mall.rainbow.beans.video.LikeReq
import com.iqiyi.mall.rainbow.beans.video.VideoListReq
import com.iqiyi.mall.rainbow.beans.video.VideoPlayRsp
import com.iqiyi.mall.rainbow.net.RBWNetApi
import com.iqiyi.mall.rainbow.net.RBWNetApiManager
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower

class VideoRoomPresenter : BasePresenter() {

    /**
     * 点赞 or 取消点赞
     */
    fun contentLike(
        req: LikeReq,
        listener: OnRequestDataListener<Boolean>
    ) {
        // The like and unlike cases share this one call; which action applies is carried entirely
        // inside the LikeReq.
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .contentLike(req).enqueue(RetrofitCallbackWithStateNoCallback( listener))
    }

    /**
     * Uses FavouriteReq from the article beans and the setFavourite endpoint rather than a
     * video-specific request type.
     */
    fun contentFavor(
        req: FavouriteReq,
        listener: OnRequestDataListener<Boolean>
    ) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java).setFavourite(req)
            .enqueue(RetrofitCallbackWithStateNoCallback( listener))
    }

    /**
     * 关注彩虹人
     */
    fun followAnchor(
        anchorId: String,
        listener: OnRequestDataListener<Boolean>
    ) {
        // Both follow methods wrap the id in the same Rainbower.RainbowerReq; only the endpoint
        // differs, followUser here and cancleFollowUser below.
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .followUser(Rainbower.RainbowerReq(anchorId))
            .enqueue(RetrofitCallbackWithStateNoCallback( listener))
    }

    /**
     * 取消关注彩虹人
     */
    fun cancelFollowAnchor(
        anchorId: String,
        listener: OnRequestDataListener<Boolean>
    ) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java)
            .cancleFollowUser(Rainbower.RainbowerReq(anchorId))
            .enqueue(RetrofitCallbackWithStateNoCallback( listener))
    }

    /**
     * req may be null and is passed to getVideoList as is; the listener receives the list of
     * VideoPlayRsp items.
     */
    fun getVideoRoomData(
        req: VideoListReq?,
        listener: OnRequestDataListener<List<VideoPlayRsp>>
    ) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi::class.java).getVideoList(req)
            .enqueue(RetrofitCallbackWithStateNoCallback( listener))
    }
}

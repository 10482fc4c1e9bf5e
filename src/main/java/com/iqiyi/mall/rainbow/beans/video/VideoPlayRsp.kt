/*
 * Holds one video-room entry as the server sends it. Several states arrive as strings and are read
 * through boolean views: isLiked is derived from like, and following maps "1"/"0" onto isFollowed.
 */
package com.iqiyi.mall.rainbow.beans.video

import com.iqiyi.mall.rainbow.beans.Target
import com.iqiyi.mall.rainbow.beans.live.ProductListRsp

/**
 * One video of the video room. like is "1" when the user likes it; counts are strings.
 */
class VideoPlayRsp {
    var contentId: String? = null
    var tvid: String? = null
    var imgUrl: String? = null
    var title: String? = null
    var text: String? = null
    var copyrightType: String? = null
    var anchorId: String? = null
    var nickName: String? = null
    var userAvatar: String? = null
    var uploadTime: String? = null
    var status: String? = null
    var like: String? = null
    var likeNum: String? = null
    var commentNum: String? = null
    var favorNum: String? = null
    var isFavor = false
    /**
     * Nullable, but the following getter treats null like false and reports "0".
     */
    var isFollowed: Boolean? = false
    /** The follow state as the video room writes it: "1" followed. */
    var following: String?
        get() = if (isFollowed == true) "1" else "0"
        set(value) {
            // Any value other than "1", null included, stores false; for example, following = "2"
            // reads back as "0".
            isFollowed = value == "1"
        }
    val isFavored: Boolean
        get() = isFavor
    var isAudit = false
    var isSelfAuthor = false
    var shareTarget: Target? = null
    var tags: List<Tag>? = null
    var comments: List<Comment>? = null
    var productPackageDTO: ProductListRsp? = null

    val isLiked: Boolean
        get() = "1" == like

    class Tag {
        var title: String? = null
        var target: Target? = null
    }

    class Comment {
        var content: String? = null
        var icon: String? = null
    }
}

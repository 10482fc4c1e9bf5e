package com.iqiyi.mall.rainbow.ui.publish.fragment

import android.app.Activity
import android.os.Bundle
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo

/**
 * The step after the media pick (the "next" button of LocalMediaSelectFragment): a video goes
 * straight to the publish page, pictures go to the tag editor, which answers under requestCode.
 */
object LocalMediaSelectJumpLogic {
    fun jumpToPublishCategory(activity: Activity, params: Bundle, requestCode: Int) {
        val medias = params.getParcelableArrayList<LocalMediaInfo>("KEY_SELECTED_MEDIAS")
        if (medias != null && medias.isNotEmpty() && medias[0].isVideo()) {
            val publish = Bundle()
            publish.putParcelableArrayList("KEY_MEDIA", medias)
            publish.putBoolean("KEY_MEDIA_VIDEO", true)
            publish.putParcelable("KEY_MEDIA_TAG_INFO", params.getParcelable("KEY_MEDIA_TAG_INFO"))
            publish.putString("KEY_MEDIA_FROM_ACTIVITY", params.getString("KEY_MEDIA_FROM_ACTIVITY"))
            ActivityRouter.launchActivity(activity, "/app/ACTIVITY_PUBLISH", publish)
            activity.finish()
        } else {
            // The tag editor shows and hands on each picture's crop; a picture the pick did not
            // crop is its own crop.
            medias?.forEach {
                if (it.cropPath == null) {
                    it.cropPath = it.path
                    it.cropWidth = it.width
                    it.cropHeight = it.height
                }
            }
            ActivityRouter.launchActivityForResult(activity, "/app/ACTIVITY_LOCAL_MEDIA_TAG_ADD", null, params, requestCode)
        }
    }
}

/*
 * Holds like, fan and comment counts and clones them by shallow copy.
 */
package com.iqiyi.mall.rainbow.beans.message

data class UiMsgTabInfo(
        val like_num: Int? = 0,
        val fan_num: Int? = 0,
        val comment_num: Int? = 0) : Cloneable {
    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    public override fun clone(): UiMsgTabInfo {
        try {
            return super.clone() as UiMsgTabInfo
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Only reached if cloning throws; yields zero counts, not the originals.
        return UiMsgTabInfo()
    }
}

/*
 * Keeps small app settings in the preference file named by PREFS_NAME, each held as one JSON
 * string behind a property delegated through pref. Recently used tags are a list capped at ten,
 * newest last, with no two entries sharing an id. Invitation code switches are a list of per-uid
 * entries. Each change decodes the stored string, edits the list and writes the whole list back as
 * JSON.
 */
package com.iqiyi.mall.rainbow.beans.local

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.iqiyi.mall.common.base.MallBaseApplication
import com.iqiyi.mall.rainbow.beans.invitation.InvitationCodeSwitchBean
import com.iqiyi.mall.rainbow.beans.invitation.toSwitchList
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean
import com.iqiyi.mall.rainbow.beans.tag.toTagList
import com.iqiyi.mall.rainbow.util.NullablePreference
import com.iqiyi.mall.rainbow.util.Preference

@SuppressLint("StaticFieldLeak")
object PrefSettings {

    private fun <T> pref(default: T) =
            Preference(
                    MallBaseApplication.getInstance(), "", default,
                    PREFS_NAME
            )

    private fun <T> prefNullable(default: T) =
            NullablePreference(
                    MallBaseApplication.getInstance(), "", default,
                    PREFS_NAME
            )

    var RECENTLY_USED_TAG_IDS by pref("")
    /**
     * Any entry with the same id is removed and written back first, so re-adding a tag moves it to
     * the end instead of duplicating it. Example: with ten stored tags and a new id, the oldest at
     * index 0 is dropped and the count stays at ten.
     */
    fun addRecentlyUsedTag(tag: TagInfoBean) {
        removeRecentlyUsedTag(tag)
        val listOfTags =
                RECENTLY_USED_TAG_IDS.toTagList()
        if (listOfTags.size >= 10) {
            listOfTags.removeAt(0)
        }
        listOfTags.add(tag)
        RECENTLY_USED_TAG_IDS = Gson().toJson(listOfTags)
    }

    fun removeRecentlyUsedTag(tag: TagInfoBean) {
        val listOfTags = RECENTLY_USED_TAG_IDS.toTagList()
        listOfTags.removeAll { it.id == tag.id }
        RECENTLY_USED_TAG_IDS = Gson().toJson(listOfTags)
    }

    var CHECK_INVITATION_CODE_SWITCH by pref("")
    /**
     * filter returns the same bean objects, so setting switch on them changes listBeans before it
     * is written back. A new entry is appended only when no bean has this uid.
     */
    fun addInvitationCodeSwitchByUid(uid: String, switch: String) {
        val listBeans = CHECK_INVITATION_CODE_SWITCH.toSwitchList()
        val switchList = listBeans.filter { it.uid == uid }
        switchList.forEach {
            it.`switch` = switch
        }
        if (switchList.isEmpty()) {
            listBeans.add(InvitationCodeSwitchBean(uid, switch))
        }
        CHECK_INVITATION_CODE_SWITCH = Gson().toJson(listBeans)
    }

    /**
     * Returns the switch of the first entry matching uid, or "1" when none is stored.
     */
    fun getInvitationCodeSwitchByUid(uid: String): String {
        return CHECK_INVITATION_CODE_SWITCH.toSwitchList().filter {
            it.uid == uid
        }.firstOrNull()?.`switch` ?: "1"
    }
}

const val PREFS_NAME = "rbw-pref"

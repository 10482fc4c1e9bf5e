package com.iqiyi.mall.rainbow.util;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo;
import com.iqiyi.mall.rainbow.beans.publish.UiTopicInfo;
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean;
import com.iqiyi.mall.rainbow.imagecache.PublishDraftData;

import java.util.ArrayList;

/**
 * The publish steps the picture tag editor opens: the publish page with the tagged media, and the
 * tag picker for a tap on a picture.
 */
public class LiveTipOffHelper {
    /**
     * Opens the publish page as the media pick does (ActivityNavigator.openPublish): isVideo and
     * isEdit go where that draft carries them, with the topic and tag the pick started from.
     */
    public static void startPublishPage(Context context, ArrayList<LocalMediaInfo> medias, boolean isVideo,
                                        boolean isEdit, UiTopicInfo topic, TagInfoBean tag) {
        PublishDraftData draft = new PublishDraftData(medias, isVideo, isEdit);
        draft.topic = topic;
        draft.tag = tag;
        ActivityNavigator.openPublish(context, draft);
    }

    /** Opens the tag page; the chosen tag comes back as EVENT_ID_ADD_TAG_ID. */
    public static void startTagSelectPage(Activity activity) {
        ActivityNavigator.openTagAdd(activity);
    }

    /** The debug tab's article button: the legacy article page with the extras it reads. */
    public static void openArticle(Context context, String contentId, String commentId) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("KEY_CONTENT_ID", contentId);
        bundle.putString("KEY_COMMENT_ID", commentId);
        com.iqiyi.mall.common.util.ActivityRouter.launchActivity(context, "/app/ACTIVITY_ARTICLE", bundle);
    }

    /** The debug tab's user button: the older user homepage on the given tab. */
    public static void openUserHomePage(Context context, String userId, int tabIndex) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("key_rainbower_id", userId);
        bundle.putInt("KEY_RAINBOWER_TABITEM", tabIndex);
        com.iqiyi.mall.common.util.ActivityRouter.launchActivity(context, "/app/ACTIVITY_USER_HOMEPAGE", bundle);
    }

    /** The mall tab's search box: the search page. */
    public static void openSearch(Context context) {
        com.iqiyi.mall.common.util.ActivityRouter.launchActivity(context, "/app/ACTIVITY_SEARCH");
    }

    /** The mall tab's gift entry: its page in the web container. */
    public static void openUrl(Context context, String url) {
        ActivityNavigator.openH5(context, url, true);
    }
}

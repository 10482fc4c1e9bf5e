/*
 * Mutable holder for one publish draft: media list and selection, original and video flags, topic,
 * title, selected count, tag and position, all as public fields. The constructor fills only
 * mediaList, isOriginal and isVideo; the rest stay null, false or 0 until callers assign them.
 */
package com.iqiyi.mall.rainbow.imagecache;

import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo;
import com.iqiyi.mall.rainbow.beans.publish.UiTopicInfo;
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean;

import java.util.ArrayList;

public class PublishDraftData {
    public ArrayList<LocalMediaInfo> mediaList;
    public ArrayList<LocalMediaInfo> selectedMedia;
    public boolean isOriginal;

    public boolean isVideo;

    public UiTopicInfo topic;

    public String title;

    public int selectedCount;

    public TagInfoBean tag;

    public int position;

    public PublishDraftData(ArrayList<LocalMediaInfo> mediaList, boolean isOriginal,boolean isVideo){
        this.mediaList = mediaList;
        this.isOriginal = isOriginal;
        this.isVideo = isVideo;
    }
}

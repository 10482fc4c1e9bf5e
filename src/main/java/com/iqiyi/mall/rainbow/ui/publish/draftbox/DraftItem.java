/*
 * Holds one draft's text, media, topics and flags in public fields, and persists the whole object
 * as Gson JSON through DraftManager under a numeric id.
 */
package com.iqiyi.mall.rainbow.ui.publish.draftbox;

import com.google.gson.Gson;
import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo;
import com.iqiyi.mall.rainbow.beans.publish.UiTopicInfo;
import com.iqiyi.mall.rainbow.ui.publish.draftbox.db.DraftManager;

import java.util.ArrayList;

public class DraftItem {
    public boolean checked;
    public String status;
    public String remark;
    public String content;
    public ArrayList<LocalMediaInfo> medias;
    public ArrayList<UiTopicInfo> topics;

    public void setContent(String content) {
        this.content = content;
    }
    public void setTopics(ArrayList<UiTopicInfo> topics) {
        this.topics = topics;
    }

    public ArrayList<LocalMediaInfo> getMedias() {
        return medias;
    }

    /**
     * Status "1" shows as "发布失败" (publish failed); any other value, including null, shows "待发布"
     * (pending publish).
     */
    public String getStatusText() {
        return "1".equals(status) ? "发布失败" : "待发布";
    }

    public void setMedias(ArrayList<LocalMediaInfo> medias) {
        this.medias = medias;
    }

    /**
     * An id of -1, the value insertDraft returns on failure, skips saving entirely; every public
     * field, including checked and status, is written into the JSON.
     */
    public void save(long id,boolean needStatue) {
        if(id != -1){
            Gson gson = new Gson();
            DraftManager.saveDraft(String.valueOf(id),gson.toJson(this),needStatue);
        }
    }
}

/*
 * Holds one parsed ad block response: the version strings and timestamp that AdBlockParser in this
 * package fills in, plus the ordered block list it appends to.
 */
package com.iqiyi.video.adview.commonverlay.adblock;

import com.iqiyi.video.adview.commonverlay.adblock.uiinfo.UiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * {
 * code: "",
 * data: {
 * base: {
 * fileVersion,
 * protocolVersion
 * },
 * adBlockList: [...]
 * },
 * timestamp
 * }
 */
public class AdBlockList {
    String fileVersion;
    String protocolVersion;
    long timestamp;

    /**
     * 广告区块列表
     */
    final List<UiInfo> blocks = new ArrayList<>();

    public List<UiInfo> getBlocks() {
        return blocks;
    }

    /**
     * Null blocks are dropped, so the list never holds null.
     */
    public void addBlock(UiInfo uiInfo) {
        if (uiInfo == null) {
            return;
        }
        blocks.add(uiInfo);
    }
}

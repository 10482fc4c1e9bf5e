package com.iqiyi.video.adview.commonverlay.adblock.node;

import java.util.List;

/**
 * 节点，包含子节点（形成树状结构）
 */
public interface Node {
    /**
     * 获取子节点
     */
    List<? extends Node> getChildren();

    /**
     * 获取节点名称，对应json中信息
     */
    String getKey();
}

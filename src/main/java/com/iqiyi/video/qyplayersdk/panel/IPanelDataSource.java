package com.iqiyi.video.qyplayersdk.panel;

/** What the player panel shows: the player's state, one line a piece. */
public interface IPanelDataSource {
    String getPanelText();
}

package org.velreren.android.corejar.model.tkcloud;

import java.util.List;

/**
 * The ticket-cloud preview answer for a video: the tips to show while it is tried.
 */
public class TkCloudInfo {
    public List<TkCloudPreviewTipData> tipDataList;
}

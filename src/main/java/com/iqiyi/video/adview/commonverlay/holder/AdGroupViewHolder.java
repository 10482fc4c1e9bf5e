package com.iqiyi.video.adview.commonverlay.holder;

/**
 * AdGroupViewHolder
 * Can contain a number of child View
 */
public interface AdGroupViewHolder extends AdViewHolder {

}

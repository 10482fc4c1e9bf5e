/*
 * Receives raw common user data: a type, bytes with their size, and a JSON description.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

public interface InnerBussinessListener {

    void onGotCommonUserData(int type, byte[] data, int size, String descriptionJson);
}

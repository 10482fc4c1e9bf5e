/*
 * Callback through which a gift card reports that its display time has run out.
 */
package com.velreren.zt.live.room.liveroom.gift.card;

public interface GiftCardListener {

    void onExpired();

}

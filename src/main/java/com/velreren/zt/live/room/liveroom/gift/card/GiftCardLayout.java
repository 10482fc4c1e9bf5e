package com.velreren.zt.live.room.liveroom.gift.card;

/** Holder of the gift cards shown over the room, as the room view hands it to the tabs. */
public class GiftCardLayout {
}

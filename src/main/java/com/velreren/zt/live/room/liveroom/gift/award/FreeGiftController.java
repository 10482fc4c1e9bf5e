package com.velreren.zt.live.room.liveroom.gift.award;

/** The room's free-gift (award) panel control, as the room view hands it to the tabs and buttons. */
public interface FreeGiftController {
}

package com.velreren.zt.live.room.liveroom.gift.gifteffect;

/** Kinds of gift effect: Light effects play over the stream without a sign card. */
public enum EffectType {
    Light, Normal, Star
}

package com.velreren.zt.live.room.liveroom.gift.card;

import android.view.ViewGroup;

/** A place gift cards are shown in, for one screen type. */
public class GiftCardParent {

    public enum Type {
        PORTRAIT, LANDSCAPE, PORTRAIT_FULL
    }

    private final ViewGroup container;
    private final Type type;

    public GiftCardParent(ViewGroup container, Type type) {
        this.container = container;
        this.type = type;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public Type getType() {
        return type;
    }
}

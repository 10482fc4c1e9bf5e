package com.velreren.zt.live.room.liveroom.gift.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holder of the gift cards shown over the room, as the room view hands it to the tabs: one card
 * parent per screen type (the chat tab's for portrait, the player layers' for landscape and
 * portrait full); only the current type's parent is shown.
 */
public class GiftCardLayout {

    private final Context context;
    private final Map<GiftCardParent.Type, GiftCardParent> parents = new EnumMap<>(GiftCardParent.Type.class);
    private GiftCardParent.Type type = GiftCardParent.Type.PORTRAIT;
    private int visibility = View.VISIBLE;

    public GiftCardLayout(Context context) {
        this.context = context;
    }

    public void addParent(GiftCardParent parent) {
        parents.put(parent.getType(), parent);
        apply();
    }

    public void setCardParent(GiftCardParent parent) {
        addParent(parent);
    }

    public void setType(GiftCardParent.Type type) {
        this.type = type;
        apply();
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        apply();
    }

    /** Clears the cards on show. */
    public void hide() {
        for (GiftCardParent parent : parents.values()) {
            ViewGroup container = parent.getContainer();
            if (container != null) {
                container.removeAllViews();
            }
        }
    }

    public void release() {
        hide();
        parents.clear();
    }

    private void apply() {
        for (GiftCardParent parent : parents.values()) {
            ViewGroup container = parent.getContainer();
            if (container != null) {
                container.setVisibility(parent.getType() == type ? visibility : View.GONE);
            }
        }
    }
}

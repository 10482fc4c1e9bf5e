/*
 * Keeps, for each tag, a short list of GiftSummary entries ordered most recent first, plus one
 * GiftDisplayInfo slot. All of this state sits in static fields shared by every caller.
 */
package com.velreren.zt.live.giftpanel.g;

import android.text.TextUtils;

import com.velreren.zt.live.giftpanel.f.GiftDisplayInfo;
import com.velreren.zt.live.giftpanel.f.GiftSummary;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class RecentGiftCache {
    private static Map<String, LinkedList<GiftSummary>> recentGifts = new HashMap<>();

    public static void addRecent(String tag, GiftSummary gift) {
        if (gift == null) {
            return;
        }
        // Removes duplicates by getName and caps each list at three. For example, [A,B,C] plus D
        // gives [D,A,B]; adding B after that moves it to the front, giving [B,D,A], with no
        // eviction because the old copy was removed first.
        LinkedList<GiftSummary> subList = recentGifts.get(tag);
        if (subList == null) {
            subList = new LinkedList<>();
            recentGifts.put(tag, subList);
        }
        GiftSummary old = null;
        for (GiftSummary item : subList) {
            if (TextUtils.equals(gift.getName(), item.getName())) {
                old = item;
                break;
            }
        }
        if (old != null) {
            subList.remove(old);
        } else if (subList.size() >= 3) {
            subList.removeLast();
        }
        subList.addFirst(gift);
    }

    /**
     * Returns the list held in the map itself, creating and storing an empty one for an unknown
     * tag, so a caller's changes to it alter the cache.
     */
    public static LinkedList<GiftSummary> getRecent(String tag) {
        LinkedList<GiftSummary> old = recentGifts.get(tag);
        if (old == null) {
            old = new LinkedList<>();
            recentGifts.put(tag, old);
        }
        return old;
    }

    public static void removeRecent(String tag) {
        recentGifts.remove(tag);
    }



    private static GiftDisplayInfo giftInfo;

    public static void setGiftInfo(GiftDisplayInfo info) {
        giftInfo = info;
    }

    public static GiftDisplayInfo getGiftInfo(){
        return giftInfo;
    }
}

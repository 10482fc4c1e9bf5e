package com.iqiyi.mall.rainbow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.config.UserInfoGetter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import localserver.CommunityStore;
import localserver.LocalServer;

/** The community tests' start, Ann (user 201) signed in on a fresh local community, and the views a page shows. */
public final class SignedIn {
    private SignedIn() {
    }

    public static void asAnn() throws IOException {
        LocalServer.ensureStarted();
        CommunityStore.reset();
        CommunityStore.get().bindCookie("cookie-ann", "201");
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-ann");
        UserInfoGetter.getInstance().setUserId("201");
    }

    /** Every view with this id under v, in layout order. */
    public static List<View> views(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    /** The views with this id that are on screen. */
    public static List<View> shown(View root, int id) {
        List<View> out = views(root, id);
        out.removeIf(v -> !v.isShown());
        return out;
    }

    /** Whether a text view with this id reads this text. */
    public static boolean shows(View root, int id, String text) {
        for (View v : views(root, id)) if (text.equals(((TextView) v).getText().toString())) return true;
        return false;
    }
}

/*
 * Turns a slide direction into a style resource id by looking the style up by name at run time,
 * first in a fixed package and then in the calling app's own package.
 */
package com.velreren.zt.live.player.util;

import android.content.Context;

/**
 * 用于从主包获取资源
 */

public class ResourceUtils {

    public enum DirectType {

        LEFT_TO_RIGHT, RIGHT_TO_LEFT, TOP_TO_BOTTOM, BOTTOM_TO_TOP;
    }

    public static int getAnimationStyle(Context context, DirectType type) {
        String style;
        // A null type throws NullPointerException at this switch.
        switch (type){
            case TOP_TO_BOTTOM:
                style = "Animation_Top_To_Bottom";
                break;
            case BOTTOM_TO_TOP:
                style = "Animation_Bottom_To_Top";
                break;
            case LEFT_TO_RIGHT:
                style = "Animation_Left_To_Right";
                break;
            case RIGHT_TO_LEFT:
            default:
                style = "Animation_Right_To_Left";
                break;
        }

        // Tries the "MenuSheet_"-prefixed style in the com.velreren.video package first; e.g.
        // TOP_TO_BOTTOM looks up MenuSheet_Animation_Top_To_Bottom.
        int resId = context.getResources().getIdentifier("MenuSheet_" + style, "style", "com.velreren.video");

        // getIdentifier returns 0 when no such resource exists, so a miss falls back to the
        // unprefixed name in the app's package; if that misses too, 0 is returned and the caller
        // must handle it.
        if (resId <= 0) {
            //没有找到对应资源
            resId = context.getResources().getIdentifier(style, "style", context.getPackageName());
        }
        return resId;
    }
}

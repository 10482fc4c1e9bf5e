package com.velreren.danmaku.contract.contants;

import android.graphics.Bitmap;

/** The danmaku layer's mask source: the bitmap that bullets are kept out of (null: no mask). */
public interface IDanmakuMask {
    Bitmap getLatestMask();
}

// Stand-in for SpiderMan (com.simple.spiderman, JitPack only): a crash screen library. Its
// init(ctx) here shows nothing and leaves crashes to the platform.
package com.simple.spiderman;

import android.content.Context;

public class SpiderMan {
    public static void init(Context context) {
    }
}

// Stand-in for SpiderMan (com.simple.spiderman, JitPack only): a crash screen library. Its init
// a(ctx) = SpiderMan.init; here it shows nothing and leaves crashes to the platform.
package com.simple.spiderman;

import android.content.Context;

public class a {
    public static void a(Context context) {
    }
}

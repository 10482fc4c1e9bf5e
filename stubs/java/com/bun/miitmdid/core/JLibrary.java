// Stand-in for the MSA OAID SDK (com.bun.miitmdid, vendor aar, not served): InitEntry loads its
// native library; there is none here, so it does nothing.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}

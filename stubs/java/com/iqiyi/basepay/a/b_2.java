/* Stand-in for the pay SDK (basepay): the init callback the app registers with the pay config. */
package com.iqiyi.basepay.a;

import android.content.Context;

public interface b_2 {
    void init(Context context);
}

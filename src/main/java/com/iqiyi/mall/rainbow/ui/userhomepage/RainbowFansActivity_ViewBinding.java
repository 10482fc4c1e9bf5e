/*
 * Binds the two views RainbowFansActivity uses for pull-to-refresh and its list by looking them up
 * by id in the given root view; each lookup is required, so a missing or mistyped view fails at
 * bind time.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.common.view.pull2refresh.XRefreshView;
import com.iqiyi.mall.rainbow.R;

public class RainbowFansActivity_ViewBinding implements Unbinder {
    @UiThread
    public RainbowFansActivity_ViewBinding(RainbowFansActivity target, View source) {
        target.mXRefreshView = Utils.findRequiredViewAsType(source, R.id.xrefreshview, "field 'mXRefreshView'", XRefreshView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_stars, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The constructor keeps no references, so there is nothing to release.
    }
}

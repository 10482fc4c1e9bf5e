package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.iqiyi.mall.common.view.pull2refresh.XRefreshView;
import com.iqiyi.mall.rainbow.R;

/**
 * Assigns the two views by id to the activity's package-private fields. Renaming a field or id
 * needs the matching change here.
 */
public class RainbowFansActivity_ViewBinding implements Unbinder {
    @UiThread
    public RainbowFansActivity_ViewBinding(RainbowFansActivity target, View source) {
        target.mXRefreshView = c_2.b(source, R.id.xrefreshview, "field 'mXRefreshView'", XRefreshView.class);
        target.mRecyclerView = c_2.b(source, R.id.rv_stars, "field 'mRecyclerView'", RecyclerView.class);
    }
}

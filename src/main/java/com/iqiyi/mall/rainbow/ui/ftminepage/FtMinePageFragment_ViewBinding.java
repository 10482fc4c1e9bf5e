/*
 * ButterKnife binder for FtMinePageFragment: its constructor looks up iv_msg and view_tip in the
 * host view and writes them into the fragment's fields.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

public class FtMinePageFragment_ViewBinding implements Unbinder {
    @UiThread
    public FtMinePageFragment_ViewBinding(FtMinePageFragment fragment, View ViewHost) {
        // Fails with the quoted field name if the id is absent, and casts the found view to
        // ImageView.
        fragment.iv_msg =
                Utils.findRequiredViewAsType(ViewHost, R.id.iv_msg,
                    "field 'iv_msg'",
                    ImageView.class);

        fragment.view_tip =
                Utils.findRequiredView(ViewHost, R.id.view_tip,
                    "field 'view_tip'");

    }

    @Override
    public void unbind() {
    }
}

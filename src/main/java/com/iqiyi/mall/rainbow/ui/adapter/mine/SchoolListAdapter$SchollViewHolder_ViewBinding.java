package com.iqiyi.mall.rainbow.ui.adapter.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

/**
 * Binds the school name of one search result row (ButterKnife binding of the Kotlin
 * SchoolListAdapter.SchollViewHolder).
 */
public class SchoolListAdapter$SchollViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public SchoolListAdapter$SchollViewHolder_ViewBinding(SchoolListAdapter.SchollViewHolder target, View source) {
        target.mSchoolTv = Utils.findRequiredViewAsType(source, R.id.mSchoolTv, "field 'mSchoolTv'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}

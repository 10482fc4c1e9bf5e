package com.iqiyi.pui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

/**
 * A full account page with a form: its content view, and the names it reports its pingbacks
 * under.
 */
public abstract class AccountBaseUIPage extends PUIPage {
    protected View mContentView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContentView = view;
    }

    /** The page's name in the flow (which code page follows it). */
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /** The rpage of the page's pingbacks. */
    protected abstract String getStatisticsPage();

    /** Shows the host's back item, which closes this page. */
    protected void setupPage() {
        if (mActivity instanceof PhoneAccountActivity) {
            TextView back = ((PhoneAccountActivity) mActivity).getTopLeftView();
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.closeCurrentPage();
                }
            });
        }
    }
}

package org.velreren.android.video.ui.account.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.base.PUIPage;

import java.io.Serializable;

/**
 * Hosts the full account pages: opens a page by its id (a UiId ordinal) with the data it is
 * handed, stacks the pages and closes the top one.
 */
public abstract class PUIPageActivity extends AccountBaseActivity {
    private static final String KEY_TRANSFORM_DATA = "transformData";

    private Object transformData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && transformData == null) {
            transformData = savedInstanceState.get(KEY_TRANSFORM_DATA);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (transformData instanceof Parcelable) {
            outState.putParcelable(KEY_TRANSFORM_DATA, (Parcelable) transformData);
        } else if (transformData instanceof Serializable) {
            outState.putSerializable(KEY_TRANSFORM_DATA, (Serializable) transformData);
        }
    }

    /** The page for the id, or null when this screen has none. */
    protected abstract Fragment createPage(int pageId);

    /** The view group the pages are shown in. */
    protected abstract int getPageContainerId();

    public void openUIPage(int pageId, Object data) {
        Fragment page = createPage(pageId);
        if (page == null) {
            return;
        }
        transformData = data;
        boolean first = getCurrentPage() == null;
        android.support.v4.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction()
                .replace(getPageContainerId(), page, String.valueOf(pageId));
        if (!first) {
            t.addToBackStack(String.valueOf(pageId));
        }
        t.commitAllowingStateLoss();
    }

    /** The data the last opened page was handed. */
    public Object getTransformData() {
        return transformData;
    }

    public PUIPage getCurrentPage() {
        Fragment f = getSupportFragmentManager().findFragmentById(getPageContainerId());
        return f instanceof PUIPage ? (PUIPage) f : null;
    }

    /** Back to the page below, or out of the screen from its first page. */
    public void closeCurrentPage() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public void showLoadingBar(String text, boolean cancelable) {
        showLoadingBar(text);
    }

    /** Tells the user what went wrong; with finish set the screen closes after it. */
    public void showErrorTips(boolean finish, String text, View.OnClickListener onRetry) {
        ToastUtils2.show(this, text);
        if (finish) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PUIPage page = getCurrentPage();
        if (page != null && page.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

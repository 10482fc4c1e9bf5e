/*
 * Supplies the web container, through the UiDelegate contract, with a white, full-size placeholder
 * view that starts hidden, plus a callback holder. createView must run first, or getView returns
 * null. destroy drops both the view and the callback. The close listener is ignored and no
 * lifecycle listener is offered.
 */
package org.velreren.webview.delegate;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.webcontainer.webview.WebContainerView;
import com.velreren.baselib.utils.ui.DimenUtils;

import org.velreren.basecore.widget.EmptyView;
import org.velreren.basecore.widget.commonwebview.ShareCallback;
import webcontainer.lifecycle.UiDelegate;

public class EmptyViewDelegate implements UiDelegate
{
    private View emptyView = null; // 空页面
    /**
     * Stays null until resetCallback installs the no-op default, and destroy sets it back to null.
     */
    private Callback2 callback = null;

    @Override
    public View getView()
    {
        return emptyView;
    }

    @Override
    public Callback2 getCallback()
    {
        return callback;
    }

    public void resetCallback()
    {
        this.callback = defaultCallback;
    }

    @Override
    public ShareCallback getLifecycleListener(WebContainerView webContainerView)
    {
        return null;
    }

    @Override
    public void destroy()
    {
        emptyView = null;
        callback = null;
    }

    @Override
    public void setCloseListener(WebContainerView.EmptyPageListener listener)
    {
    }

    /**
     * Builds the placeholder; the two casts below rely on EmptyView being a RelativeLayout.
     */
    public void createView(Context context)
    {
        emptyView = new EmptyView(context);
        emptyView.setBackgroundColor(Color.rgb(255, 255, 255));
        // Starts hidden, so something outside this class must make it visible before it shows.
        emptyView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        // Pushes the content 140 dp down from the top, converted to pixels for the device density.
        emptyView.setPadding(0, DimenUtils.dipToPx(140.0F), 0, 0);
        emptyView.setLayoutParams(params);
        ((RelativeLayout) emptyView).setGravity(Gravity.CENTER_HORIZONTAL);
        ((EmptyView) emptyView).initDefaultStyle();
    }

    /**
     * A callback that does nothing, so after resetCallback, getCallback hands out a non-null
     * callback.
     */
    private Callback2 defaultCallback = new Callback2()
    {
        @Override
        public void callback()
        {

        }
    };
}

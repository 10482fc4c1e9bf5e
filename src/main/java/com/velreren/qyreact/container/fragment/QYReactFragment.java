/*
 * Hosts a QYReactView inside a FrameLayout that the fragment creates in onAttach and returns from
 * onCreateView. The view is built only once host params are set, the container exists and
 * isParamsValid accepts the params. When those are missing at attach time, a later
 * setUserVisibleHint(true) retries creation. Resume, pause and visibility changes are passed to
 * the view and to the onReactResume/onReactPause hooks. A loading dialog supplied by subclass
 * overrides is shown on creation, hidden on stop, shown again on the next start and dismissed on
 * destroy.
 */
package com.velreren.qyreact.container.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.container.view.QYReactView;

public class QYReactFragment extends Fragment
{

    /**
     * Set in onStop only when the loading dialog was showing and got hidden; onStart reads it to
     * show the dialog again, then clears it.
     */
    private boolean pendingDialogShow;
    /**
     * Created in onAttach, returned by onCreateView and nulled in onDestroy; createReactView does
     * nothing while it is null.
     */
    private ViewGroup container;
    private HostParamsParcel hostParams;
    private QYReactView reactView;
    /**
     * cacheEnabled and startOnLoad are copied into the view when it is created, or pushed at once
     * by their setters if the view already exists.
     */
    private boolean cacheEnabled = false;
    private boolean startOnLoad = false;
    /**
     * Holds the last value given to setUserVisibleHint; onResume notifies the view's JS side and
     * the hooks only while it is true.
     */
    private boolean visible = true;
    private boolean initialized = false;
    protected boolean paused = false;



    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        container = new FrameLayout(getActivity());
        // createReactView returns early when params are not set yet, so calling setHostParams
        // after attach leaves creation to a later setUserVisibleHint(true).
        if(!initialized || visible)
        {
            createReactView();
        }
    }

    /**
     * Returns early when a view already exists, so onAttach and setUserVisibleHint may both call
     * it without building a second view.
     */
    private void createReactView()
    {
        if(reactView != null)
        {
            return;
        }
        if(hostParams == null || container == null || !isParamsValid(hostParams))
        {
            return;
        }
        if(TextUtils.isEmpty(hostParams.getBizId()))
        {
            throw new RuntimeException("biz id or bundle path is null");
        }
        // A subclass may supply a Dialog or a DialogFragment as its loading UI, but not both;
        // showLoading would otherwise show two.
        if(getLoadingDialog() != null && getLoadingDialogFragment() != null)
        {
            throw new UnsupportedOperationException("you can't create dialog or dialog fragment at the same time!!\nJust override getDialog or getDialogFragment");
        }
        showLoading();
        reactView = newReactView();
        reactView.setBackgroundColor(Color.WHITE);
        reactView.attachFragment(this);

        // Defaults only fill fields the caller left empty, and they are written into the shared
        // hostParams object itself.
        if(TextUtils.isEmpty(hostParams.getMainComponentName()))
        {
            hostParams.setMainComponentName(getDefaultBizId());
        }
        if(hostParams.getInitProps() == null)
        {
            hostParams.setInitProps(getDefaultParams());
        }
        // Flags are applied before setParams so the view holds current values when the params
        // reach its host controller.
        reactView.setCacheEnabled(cacheEnabled);
        reactView.setVisibleFlag(visible);

        reactView.setParams(hostParams);
        if(startOnLoad)
        {
            reactView.showLoadingView();
        }
        // -1 is MATCH_PARENT, so the view fills the container in both directions.
        container.addView(reactView, new FrameLayout.LayoutParams(-1, -1));
    }

    private QYReactView newReactView()
    {
        return new QYReactView(getActivity());
    }

    /**
     * Accepts any params here; when an override returns false, createReactView quietly skips
     * creation.
     */
    protected boolean isParamsValid(HostParamsParcel params)
    {
        return true;
    }

    /**
     * 设置ReactHost需要的信息
     */
    public void setHostParams(HostParamsParcel hostParams)
    {
        this.hostParams = hostParams;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The container is null after onDestroy, and the fragment then returns no view.
        if(this.container != null)
        {
            this.container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        }
        return this.container;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The flag is cleared even when no dialog exists, so one stop triggers at most one
        // re-show.
        if(pendingDialogShow && getLoadingDialog() != null)
        {
            getLoadingDialog().show();
        }
        pendingDialogShow = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The view is always resumed, but JS-facing resume events and the hook are sent only while
        // the fragment is visible; pause below is not gated this way.
        if(reactView != null)
        {
            reactView.resume();
            if(visible)
            {
                reactView.handleResume();
                onReactResume();
            }
        }
        paused = false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if(reactView != null)
        {
            reactView.handlePause();
            onReactPause();
        }
        paused = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, becoming visible triggers creation. After that, visibility sends
        // appear (1) or disappear (2) events and calls the hooks, without resuming or pausing the
        // view.
        visible = isVisibleToUser;
        if(reactView == null)
        {
            if(isVisibleToUser)
                createReactView();
            return;
        }

        reactView.setVisibleFlag(isVisibleToUser);
        if(isVisibleToUser)
        {
            reactView.sendLifecycleEvent(1);
            onReactResume();
        }
        else
        {
            reactView.sendLifecycleEvent(2);
            onReactPause();
        }

    }

    @Override
    public void onStop()
    {
        super.onStop();
        if(getLoadingDialog() != null &&
                getLoadingDialog().isShowing())
        {
            pendingDialogShow = true;
            // hide rather than dismiss, so onStart can show the same Dialog again.
            getLoadingDialog().hide();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(reactView != null)
        {
            reactView.destroy();
            reactView = null;
        }
        // Runs after the view is destroyed; the container is dropped too, so onCreateView returns
        // null until a new onAttach.
        if(getLoadingDialog() != null)
        {
            getLoadingDialog().dismiss();
        }
        container = null;
    }

    protected void onReactResume()
    {

    }

    protected void onReactPause()
    {

    }

    public void showLoading()
    {
        if(getLoadingDialog() != null)
        {
            getLoadingDialog().show();
        }
        if(getLoadingDialogFragment() != null)
        {
            // The DialogFragment is added through the child fragment manager under the tag
            // "loading".
            getLoadingDialogFragment().show(getChildFragmentManager(), "loading");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results are handed to the view only when it exists; otherwise they are dropped.
        if(reactView != null)
        {
            reactView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if(reactView != null)
        {
            reactView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 设置fragment是否使用缓存
     */
    public void setCacheEnabled(boolean cacheEnabled)
    {
        // The value is kept for a view created later and also applied to an existing one.
        this.cacheEnabled = cacheEnabled;
        if(reactView != null)
        {
            reactView.setCacheEnabled(this.cacheEnabled);
        }
    }

    public void setStartOnLoad(boolean startOnLoad)
    {
        // Passing false does not hide a loading view that is already shown.
        this.startOnLoad = startOnLoad;
        if(startOnLoad && reactView != null)
            reactView.showLoadingView();
    }

    public String getDefaultBizId()
    {
        // createReactView uses this as the main component name when params have none, so without
        // an override the name is set to null.
        return null;
    }
    public Bundle getDefaultParams()
    {
        return null;
    }

    /**
     * 填充一个progress dialog作为loading
     */
    public Dialog getLoadingDialog()
    {
        // onStart, onStop, onDestroy and showLoading each call this again, so hide, re-show and
        // dismiss act on one dialog only if an override returns the same instance every time.
        return null;
    }


    /**
     * 填充一个progress dialog DialogFragment作为loading
     */
    public DialogFragment getLoadingDialogFragment()
    {
        return null;
    }
}

/*
 * Contract through which ProxyFragment drives an embedded activity: attachHost supplies the host
 * activity, the other methods forward lifecycle events, intent, split-screen host and owning
 * fragment, and getContentView supplies the fragment's view.
 */
package com.velreren.mixui.wrap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velreren.mixui.splitscreen.SplitScreenHost;

public interface ActivityProxy {

    void resume();

    void create(Bundle savedInstanceState);

    void attachHost(FragmentActivity hostActivity);

    void setSplitScreen(SplitScreenHost splitScreen);

    void setFragment(ProxyFragment fragment);

    void start4();

    View getContentView();

    void destroy();

    void onAttachFragment(Fragment fragment);

    void stop();

    void pause();

    void setIntent(Intent intent);

}

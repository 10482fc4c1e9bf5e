/*
 * Screen reached by the route /app/ACTIVITY_PLAY_BACK_SUMMARY that lists one user's playbacks.
 * initParams reads the id from the "param" bundle under "key_rainbower_id", and onCreate needs
 * that id set by then: it places a PlaybackListFragment for it, or shows the empty state when it
 * is missing. Login and logout notifications both make that fragment re-render its list.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.MallBaseActivity;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.rainbow.R;

@Route(path = "/app/ACTIVITY_PLAY_BACK_SUMMARY")
public class PlayBackSummaryActivity extends MallBaseActivity implements NotificationUtil.NotificationCenterDelegate
{

    PlaybackListFragment fragment;

    String rainbowerId;

    private void addFragment(String id){
        // replace swaps out any fragment already in the container; commitAllowingStateLoss lets
        // the commit go ahead even after the state is saved.
        fragment = PlaybackListFragment.newInstance(id);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.cl_fragment_container,fragment)
                .commitAllowingStateLoss();
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Login and logout are handled alike, asking the fragment to re-render with the same
        // arguments.
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            if (fragment!=null){
                fragment.renderPlaybackList(true,null);
            }
        }
        else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
            if (fragment!=null){
                fragment.renderPlaybackList(true,null);
            }
        }

    }

    @Override
    public void addListener() {

    }

    @Override
    public void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("param");
            if (bundle != null) {
               rainbowerId = bundle.getString("key_rainbower_id");
            }
        }
    }

    @Override
    public void findViewByIds(View view) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_back_summary);
        setTitle("回放");

        // With no id the fragment stays null, so later login or logout notifications do nothing
        // here.
        if (!StringUtils.isEmpty(rainbowerId)){
            addFragment(rainbowerId);
        }else {
            showEmptyUI("");
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void registerNotifications() {
        super.registerNotifications();
        // unRegisterNotifications removes these same two ids, so the two methods must stay in
        // step.
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
    }

    @Override
    protected void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
    }
}

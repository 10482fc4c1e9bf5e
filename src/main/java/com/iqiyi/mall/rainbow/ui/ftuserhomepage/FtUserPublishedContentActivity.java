/*
 * Shows one user's published feed in an FtUserFeedFragment, using values passed through the
 * intent's "param" bundle. initParams reads the feed list, start position, user id and nickname,
 * and findViewByIds then creates the fragment with them and places it in fl_container.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.MallBaseActivity;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData;

import java.util.List;

@Route(path = "/app/FT_ACTIVITY_USER_PUBLISHED_CONTENT")
public class FtUserPublishedContentActivity extends MallBaseActivity {

    private String rainbowerId;
    private FtUserFeedFragment contentFragment = null;
    private int position = 0;
    private List<FeedItemData> feedList;

    @Override
    public void findViewByIds(View view) {
        // This reads feedList, position and rainbowerId as set by initParams, so if it runs first
        // the fragment gets a null list, position 0 and a null id.
        contentFragment = new FtUserFeedFragment();
        contentFragment.setFeedList(feedList, position);
        contentFragment.setUserId(rainbowerId);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // this fragment change can then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, contentFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void initParams() {
        // The intent must carry the "param" bundle: if it is missing, bundle is null and the next
        // line throws a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("param");
        feedList = (List<FeedItemData>) bundle.getSerializable("KEY_FEED_LIST");
        // getInt returns 0 when KEY_POSITION is absent, so the feed then starts at its first item.
        position = bundle.getInt("KEY_POSITION");
        rainbowerId = bundle.getString("key_rainbower_id");
        setTitle(bundle.getString("KEY_NICKNAME"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_published_content);
    }

    @Override
    public void addListener() {

    }
}

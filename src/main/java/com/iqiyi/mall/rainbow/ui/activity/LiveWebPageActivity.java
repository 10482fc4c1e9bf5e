package com.iqiyi.mall.rainbow.ui.activity;

import android.os.Bundle;

/**
 * The live room's web page: the action zt.live.liveroom.internal.VIEWWEB, which the room's page
 * bridge and its arriving items start with the page's URL as data, opens the app's web page on it.
 */
public class LiveWebPageActivity extends H5PageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("param", getIntent().getDataString());
        super.onCreate(savedInstanceState);
    }
}

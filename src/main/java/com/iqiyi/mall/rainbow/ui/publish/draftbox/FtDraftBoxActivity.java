/*
 * Hosts the draft box screen: it shows a title bar titled 草稿箱 (draft box) and places one
 * DraftBoxFragment into the fl_container layout.
 */
package com.iqiyi.mall.rainbow.ui.publish.draftbox;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.MallBaseActivity;
import com.iqiyi.mall.rainbow.R;

/**
 * Description：草稿箱
 */
@Route(path = "/app/FT_ACTIVITY_DRAFT_BOX")
public class FtDraftBoxActivity extends MallBaseActivity {

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ft_draft_list);
        setTitle("草稿箱");
    }

    @Override
    public void initParams() {

    }

    @Override
    public void findViewByIds(View contentView) {

        // When the activity is recreated, the fragment manager can restore a fragment that is
        // already there, and adding another would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
            return;
        }
        DraftBoxFragment fragment = new DraftBoxFragment();
        // commitAllowingStateLoss commits even after state has been saved, at the risk that this
        // add is lost on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container,fragment).commitAllowingStateLoss();
    }

    @Override
    public void addListener() {
    }
}

package com.iqiyi.mall.rainbow.ui.publish.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.BaseUiActivity;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.rainbow.ui.publish.fragment.ProductSelectFragment;

/**
 * The product search page of the publish flow: hosts the product picking page, as TopicActivity hosts
 * the topic search.
 */
@Route(path = "/app/ACTIVITY_SEARCH_PRODUCT")
public class SearchProductActivity extends BaseUiActivity {

    @Override
    protected BaseUiFragment attachFragment() {
        return new ProductSelectFragment();
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }
}

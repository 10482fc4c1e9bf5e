/*
 * Hosts ProductDetailFragment under the /app/ACTIVITY_PRODUCT_DETAIL route without a title bar. It
 * gives floating video windows priority over back navigation and closes them when the activity is
 * destroyed.
 */
package com.iqiyi.mall.rainbow.ui.product;

import android.os.Bundle;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.BaseUiActivity;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.rainbow.ui.live.floatingvideo.FloatingVideoManager;
import com.iqiyi.mall.rainbow.ui.player.FloatingPlayer;
import com.iqiyi.mall.rainbow.util.local.LocalCartManager;

@Route(path = "/app/ACTIVITY_PRODUCT_DETAIL")
public class ProductDetailActivity extends BaseUiActivity
{
    /**
     * Kept as a field so onBackPressed can ask this same fragment whether it handled the back
     * press.
     */
    private ProductDetailFragment fragment = new ProductDetailFragment();

    @Override
    protected BaseUiFragment attachFragment() {return fragment;}

    @Override
    public void onBackPressed()
    {
        // Back closes at most one thing per press: first the floating video window, then the
        // floating player, then whatever the fragment consumes, and only after that the activity.
        if (FloatingVideoManager.getInstance().isFloatingShowing())
        {
            FloatingVideoManager.getInstance().dismiss(false);
        }
        else if (FloatingPlayer.get().isShowing())
        {
            FloatingPlayer.get().closeVideo(false);
        }
        else if (!fragment.onBackPressed())
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window for the keyboard instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        showTitleBar(false);
        // The local cart is synced each time the activity is created.
        LocalCartManager.getInstance().syncLocalCart();
    }

    @Override
    protected void onDestroy()
    {
        // Unlike onBackPressed, this checks whether a video is attached or prepared rather than
        // showing, so a hidden floating video is still dismissed.
        if (FloatingVideoManager.hasVideoAttached())
        {
            FloatingVideoManager.getInstance().dismiss(false);
        }
        else if (FloatingPlayer.isVideoPrepared())
        {
            FloatingPlayer.get().closeVideo(false);
        }
        super.onDestroy();
    }
}

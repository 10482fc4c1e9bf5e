/*
 * Shows a four-page, non-looping image banner as a first-run guide and leaves for the main screen
 * either from the skip button or by tapping the last page. initViews builds the BannerItem list
 * from drawable ids and hands it to GuideBannerAdapter, whose GuideViewHolder loads each id as an
 * image, then wires the page listeners and the skip button. Both exits call
 * ActivityNavigator.openMain and then finish, so the guide closes behind the main screen.
 */
package com.iqiyi.mall.rainbow.ui.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.view.banner.BannerItem;
import com.iqiyi.mall.common.view.banner.MallBannerView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.guide.adapter.GuideBannerAdapter;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/ACTIVITY_USER_GUIDE")
public class UserGuideActivity extends FragmentActivity {

    private MallBannerView bannerView;
    private TextView skipView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarIcon(this, false, true);
        setContentView(R.layout.activity_user_guide);
        initViews();
    }

    private void initViews() {
        bannerView = findViewById(R.id.mallBannerView);
        bannerView.setIndicatorResource(R.drawable.bg_banner_rectangle_gray_indicator);
        List<BannerItem> bannerItemList = new ArrayList<>();
        // The order of this array is the page order; index 3 is the fourth and last image, the
        // position both listeners below test for.
        int[] guideImages = {R.drawable.ft_guide_1, R.drawable.ft_guide_2, R.drawable.ft_guide_3, R.drawable.ft_guide_4};
        for (int i = 0; i < guideImages.length; i++) {
            // Each item's data is the boxed drawable id; GuideViewHolder casts it back to Integer,
            // so it must stay an Integer.
            bannerItemList.add(new BannerItem(1, Integer.valueOf(guideImages[i])));
        }

        GuideBannerAdapter guideBannerAdapter = new GuideBannerAdapter(this, bannerItemList);
        guideBannerAdapter.setSupportLoop(false);
        bannerView.setAdapter(guideBannerAdapter);

        bannerView.setOnItemClickListener(new MallBannerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 3 matches the last entry of guideImages, so adding or removing images
                // means changing this check and the one below.
                if (position == 3) {
                    ActivityNavigator.openMain(UserGuideActivity.this);
                    UserGuideActivity.this.finish();
                }
            }
        });

        bannerView.setOnItemSelectedListener(new MallBannerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View itemView, int position) {
                if (position == 3) {
                    // Stops automatic paging once the last page is reached, leaving the user on
                    // it.
                    bannerView.closeAutoSmoothScroll();
                }
            }
        });
        // Raises the page indicator 15dp above the bottom edge.
        bannerView.getIndicatorLayout().setPadding(0, 0, 0, DeviceUtil.dip2px(15.0F));
        skipView = findViewById(R.id.tvSkip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openMain(UserGuideActivity.this);
                UserGuideActivity.this.finish();
            }
        });
    }
}

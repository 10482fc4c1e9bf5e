/*
 * Fills a skin-test result share card and renders it to a fixed-size bitmap. bindTarget writes the
 * user name, skin description and star name from the target's biz params into three TextViews,
 * then signals the listener at once, since nothing loads asynchronously. createBitmap lays the
 * view out at 375 by 603 density-scaled pixels and draws it onto a new ARGB_8888 bitmap.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.Target;

public class SkinResultShareView extends ShareCardView {

    public SkinResultShareView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_skintest_result_share;
    }

    @Override
    protected void bindTarget(Target target, RenderListener listener) {
        String skinName = target.getBizParams().getSkinDesc();
        ((TextView) rootView.findViewById(R.id.tv_result_nickname)).setText(target.getBizParams().getUserName() + " 鉴定结果");
        ((TextView) rootView.findViewById(R.id.tv_result_desc)).setText("你就是那只拥有 " + skinName + ",");
        ((TextView) rootView.findViewById(R.id.tv_result_star)).setText(target.getBizParams().getStarName());
        // Called synchronously, so the listener fires before bindTarget returns and the caller may
        // render right away.
        listener.onRendered();
    }

    @Override
    protected Bitmap createBitmap() {
        int width = (int) (DeviceUtil.getDensity() * 375);
        int height = (int) (DeviceUtil.getDensity() * 603);
        // The view is not attached to a window, so it is measured and laid out by hand with
        // EXACTLY specs; at density 3 that is 1125 by 1809 pixels.
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
        Bitmap result= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(result));
        return result;
    }
}

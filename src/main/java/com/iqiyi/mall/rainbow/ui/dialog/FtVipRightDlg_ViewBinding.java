/*
 * Binds the VIP dialog's close icon, panel root and detail text by id from a source view, and sets
 * them back to null on unbind. The panel is found under the rl_vip_root id but stored in the
 * rl_coupon_root field. The one-argument constructor searches the dialog window's decor view.
 * Unbinding clears the target first, so a second call throws.
 */
package com.iqiyi.mall.rainbow.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

public class FtVipRightDlg_ViewBinding implements Unbinder {
	private FtVipRightDlg target;

	@UiThread
	public FtVipRightDlg_ViewBinding(FtVipRightDlg target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public FtVipRightDlg_ViewBinding(FtVipRightDlg target, View source) {
		this.target = target;

		target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
		target.rl_coupon_root = Utils.findRequiredViewAsType(source, R.id.rl_vip_root, "field 'rl_coupon_root'", RelativeLayout.class);
		target.tv_vip_detail = Utils.findRequiredViewAsType(source, R.id.tv_vip_detail, "field 'tv_vip_detail'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FtVipRightDlg target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Dropping the target first makes any later unbind fail immediately.
		this.target = null;

		target.iv_close = null;
		target.rl_coupon_root = null;
		target.tv_vip_detail = null;
	}
}

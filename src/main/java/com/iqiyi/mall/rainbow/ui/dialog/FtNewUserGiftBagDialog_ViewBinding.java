/*
 * Binds the gift-bag dialog's four view fields by id from a source view and sets them back to null
 * on unbind, so the dialog's views are wired up and later released together. The one-argument
 * constructor searches under the dialog window's decor view. Each binding can be unbound once: the
 * target is cleared first, and a second call throws.
 */
package com.iqiyi.mall.rainbow.ui.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

public class FtNewUserGiftBagDialog_ViewBinding implements Unbinder {
	private FtNewUserGiftBagDialog target;

	@UiThread
	public FtNewUserGiftBagDialog_ViewBinding(FtNewUserGiftBagDialog target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public FtNewUserGiftBagDialog_ViewBinding(FtNewUserGiftBagDialog target, View source) {
		this.target = target;

		// Each lookup names its field in the quoted text, so a missing id or wrong view type
		// reports which field failed.
		target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
		target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
		target.fl_gift_bag = Utils.findRequiredViewAsType(source, R.id.fl_gift_bag, "field 'fl_gift_bag'", FrameLayout.class);
		target.btn_receive = Utils.findRequiredViewAsType(source, R.id.btn_receive, "field 'btn_receive'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FtNewUserGiftBagDialog target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing the target before the fields makes a repeated unbind fail at once instead of
		// nulling the fields twice.
		this.target = null;

		target.iv_close = null;
		target.tv_price = null;
		target.fl_gift_bag = null;
		target.btn_receive = null;
	}
}

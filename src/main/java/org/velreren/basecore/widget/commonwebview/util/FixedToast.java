/*
 * On API level 25 only, swaps the toast's internal handler through reflection for a wrapper that
 * swallows WindowManager.BadTokenException, so a toast whose window token is gone does not crash
 * the app. The reflected fields are cached in statics after the first lookup and reused by every
 * later toast.
 */
package org.velreren.basecore.widget.commonwebview.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

class FixedToast extends Toast {

	private static Field tnField;
	private static Field handlerField;

	public FixedToast(Context context) {
		super(context);
		hookHandler();
	}

	private void hookHandler() {
		// Toasts on every other API level keep their stock handler.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
			return;
		}
		try {
			if (tnField == null) {
				tnField = Toast.class.getDeclaredField("mTN");
				tnField.setAccessible(true);
			}
			Object tn = tnField.get(this);

			if (tn != null) {
				if (handlerField == null) {
					handlerField = tn.getClass().getDeclaredField("mHandler");
					handlerField.setAccessible(true);
				}
			}
			if (handlerField != null) {
				Handler handler = null;
				handler = (Handler) handlerField.get(tn);

				// The no-argument Handler constructor binds the wrapper to the looper of the
				// thread building the toast; messages reach the original handler through
				// handleMessage.
				handlerField.set(tn, new SafeHandler(handler));
			}

		} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private static class SafeHandler extends Handler {

		private final Handler delegate;

		SafeHandler(Handler delegate) {
			this.delegate = delegate;
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				delegate.handleMessage(msg);
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
				// ignore
			}
		}

	}
}

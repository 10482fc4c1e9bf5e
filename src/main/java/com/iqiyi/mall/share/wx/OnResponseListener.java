/*
 * Callbacks for a WeChat share outcome: success, failure with a message, or cancellation.
 */
package com.iqiyi.mall.share.wx;

public interface OnResponseListener {
	void onSuccess();
	
	void onFail(String message);

	void onCancel();
}

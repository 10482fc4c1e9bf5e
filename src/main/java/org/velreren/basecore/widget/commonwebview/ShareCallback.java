/*
 * Lets a caller receive a ShareItem together with a separate QR address string.
 */
package org.velreren.basecore.widget.commonwebview;

public interface ShareCallback {
    void onShare(ShareItem item, String qrAddr);
}

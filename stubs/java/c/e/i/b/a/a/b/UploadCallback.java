/* Stand-in for the cloud upload SDK's upload callback (c.e.i.b.a.a.b.UploadCallback), as UploadMatterPresenter implements it. */
package c.e.i.b.a.a.b;

import com.iqiyi.sdk.cloud.upload.api.entity.UploadData;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;

public interface UploadCallback {
    void onProgress(int percent);

    void onFail(int code, String msg);

    void onSuccess(UploadData uploadData, UploadResult uploadResult);
}

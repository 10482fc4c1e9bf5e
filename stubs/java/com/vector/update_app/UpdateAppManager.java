/* Stand-in for the update-app library (com.vector.update_app): the update manager. It asks the
 * version url through the app's HttpManager (GET, or POST when told so), parses the answer with
 * the callback, and downloads the new apk into the target path. */
package com.vector.update_app;

import android.app.Activity;
import android.content.Context;

import com.vector.update_app.service.DownloadService;

import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {
    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final boolean post;
    private final Map<String, String> params;
    private final String targetPath;
    private UpdateAppBean bean;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        post = builder.post;
        params = builder.params;
        targetPath = builder.targetPath;
    }

    /** The parsed version notice, once the check has answered. */
    public UpdateAppBean fillUpdateAppData() {
        return bean;
    }

    public Context getContext() {
        return activity;
    }

    /** Downloads the apk of the notice, reporting to the callback. */
    public void download(DownloadService.DownloadCallback callback) {
        if (bean == null) throw new IllegalStateException("no version notice yet");
        DownloadService.bindAndStart(activity.getApplicationContext(), bean, callback);
    }

    /** Checks for a new version. */
    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                UpdateAppBean parsed;
                try {
                    parsed = callback.parseJson(result);
                } catch (Exception e) {
                    callback.noNewApp("解析自定义更新配置消息出错[" + e.getMessage() + "]");
                    return;
                }
                if (parsed != null && parsed.isUpdate()) {
                    parsed.setTargetPath(targetPath);
                    parsed.setHttpManager(httpManager);
                    bean = parsed;
                    callback.hasNewApp(parsed, UpdateAppManager.this);
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        if (post) {
            httpManager.asyncPost(updateUrl, params, answer);
        } else {
            httpManager.asyncGet(updateUrl, params, answer);
        }
    }

    /** Builder of the manager. */
    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private String appKey;
        private boolean post;
        private Map<String, String> params = new HashMap<>();
        private String targetPath;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /** Ask with POST. */
        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        public UpdateAppManager build() {
            if (activity == null || httpManager == null || updateUrl == null) {
                throw new NullPointerException("activity, http manager and update url are required");
            }
            if (appKey != null && !params.containsKey("app_key")) params.put("app_key", appKey);
            return new UpdateAppManager(this);
        }
    }
}

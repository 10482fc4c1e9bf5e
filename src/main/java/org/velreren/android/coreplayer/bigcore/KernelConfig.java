/*
 * Builds a kernel configuration from JSON whose "kernel" member is itself JSON text, yielding a
 * kernel id, timestamp, ABI filter and one LibraryItem per zip entry. Both constructors go through
 * parseKernelConfig. Parse failures are printed and leave fields at their defaults rather than
 * throwing.
 */
package org.velreren.android.coreplayer.bigcore;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;

/**
 * 内核配置
 */

public class KernelConfig {

    /**
     * 使用内核id
     */
    public String kernelId;

    /**
     * 内核库文件列表
     */
    public List<LibraryItem> zipFiles;

    /**
     * 配置时间戳
     */
    public long timeStamp;

    /**
     * 配置对应的架构
     */
    public int abiFilter;

    private boolean invalid;

    public KernelConfig(@NonNull JSONObject json) {
        parseKernelConfig(json);
    }

    boolean isValid() {
        return !invalid && !TextUtils.isEmpty(kernelId) && !BaseUtils.isEmpty(zipFiles);
    }

    /**
     * Empty or malformed text leaves every field at its default, so kernelId stays null and
     * isValid returns false.
     */
    public KernelConfig(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject root = null;
            try {
                root = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (root != null) {
                parseKernelConfig(root);
            }
        }
    }

    private void parseKernelConfig(@NonNull JSONObject root) {
        if (root.has("kernel")) {
            // The value is parsed a second time as JSON, so input looks like
            // {"kernel":"{\"use_kernel_id\":...,\"zip\":[...]}"}.
            String kernel = root.optString("kernel", "");
            PlayerLog.debug("PLAY_SDK_LOADLIB", "kernelStr", kernel);
            if (!TextUtils.isEmpty(kernel)) {
                JSONObject kernelObj = null;
                try {
                    kernelObj = new JSONObject(kernel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (kernelObj != null) {
                    String kernelId = kernelObj.optString("use_kernel_id", "");
                    // timeStamp and abiFilter are read, as 0 when absent, even when no zip array
                    // follows; without that array kernelId stays null.
                    timeStamp = kernelObj.optLong("timeStamp");
                    abiFilter = kernelObj.optInt("abiFilter");
                    JSONArray zipArray = kernelObj.optJSONArray("zip");
                    if (zipArray != null) {
                        List<LibraryItem> zipFiles = new ArrayList<>();
                        for (int i = 0; i < zipArray.length(); i++) {
                            LibraryItem item = new LibraryItem();
                            // An element that is not an object yields null and is skipped, so
                            // zipFiles can be shorter than the array.
                            JSONObject zipObj = zipArray.optJSONObject(i);
                            if (zipObj != null) {
                                item.kernelId = kernelId;
                                item.zipId = zipObj.optString("id", "");
                                item.downloadUrl = zipObj.optString("download", "");
                                // One entry with an empty download value aborts the whole parse
                                // before kernelId and zipFiles are assigned, and sets invalid so
                                // isValid stays false for this object.
                                if (TextUtils.isEmpty(item.downloadUrl)) {
                                    invalid = true;
                                    return;
                                }
                                item.md5Value = zipObj.optString("md5", "");
                                item.fileSize = zipObj.optInt( "size", 0);
                                item.version = zipObj.optString("version", "");
                                zipFiles.add(item);
                            }
                        }
                        // Assigned only after every entry passes, so these fields never hold a
                        // partial list.
                        this.kernelId = kernelId;
                        this.zipFiles = zipFiles;
                    }
                }

            }
        }
    }
}

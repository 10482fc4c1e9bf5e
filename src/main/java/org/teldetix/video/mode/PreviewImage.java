package org.teldetix.video.mode;

import java.io.File;

/**
 * Preview thumbnails of a video: pre_img_url is a pattern with "_N" before the extension; image N
 * is saved under save_path.
 */
public class PreviewImage {
    public String pre_img_url;
    public String save_path;

    public String getImageUrl(int index) {
        if (pre_img_url == null) {
            return null;
        }
        int dot = pre_img_url.lastIndexOf('.');
        return dot > 0 ? pre_img_url.substring(0, dot) + "_" + index + pre_img_url.substring(dot) : pre_img_url + "_" + index;
    }

    public String getSaveImgName(int index) {
        String url = getImageUrl(index);
        return url == null ? null : url.substring(url.lastIndexOf('/') + 1);
    }

    public String getSaveImgPath(int index) {
        String name = getSaveImgName(index);
        return save_path == null || name == null ? null : new File(save_path, name).getAbsolutePath();
    }
}

/*
 * Reads frames and the duration of a local video file through MediaMetadataRetriever. The
 * constructor opens the retriever only when the path is non-blank and the file exists. Otherwise
 * retriever stays null, decodeFrame returns false and getDuration returns 0.
 */
package com.iqiyi.mall.rainbow.ui.publish.view;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;

import java.io.File;

public class MediaDecoder {
    private static final String TAG = "MediaDecoder";
    private MediaMetadataRetriever retriever = null;

    private String duration;

    public interface OnGetBitmapListener {
        void getBitmap(Bitmap bitmap, int time);
    }

    public MediaDecoder(String videoPath) {
        if (checkFile(videoPath)) {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        }
    }

    private boolean checkFile(String uri) {
        if (WeightedStringUtils.isNotBlank(uri)) {
            return new File(uri).exists();
        }
        return false;
    }


    /**
     * 获取制定时间的帧
     *
     * @param time ms
     */
    public boolean decodeFrame(int time, OnGetBitmapListener onGetBitmapListener) {
        if (retriever == null) return false;
        // The time is converted from milliseconds to microseconds, as getFrameAtTime expects, so
        // 1500 ms becomes 1,500,000; OPTION_CLOSEST asks for the frame nearest that time.
        Bitmap bitmap = retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
        if (bitmap == null) return false;
        onGetBitmapListener.getBitmap(bitmap, time);
        return true;
    }

    public int getDuration() {
        // A missing or non-numeric duration string yields 0 instead of throwing.
        return DataUtil.isNumeric(duration) ? Integer.parseInt(duration) : 0;
    }
}

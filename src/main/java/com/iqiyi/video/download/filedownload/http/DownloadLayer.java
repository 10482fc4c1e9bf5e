package com.iqiyi.video.download.filedownload.http;

import java.io.IOException;
import java.io.InputStream;

/** One fetch of a file's bytes: open a range of it, then read its length. */
public interface DownloadLayer {
    /** Opens url from byte start to byte end (-1: from the beginning / to the end). */
    InputStream openStream(String url, long start, long end) throws IOException;

    /** Length of what the last openStream returned, or -1 if unknown. */
    Long getContentLength();
}

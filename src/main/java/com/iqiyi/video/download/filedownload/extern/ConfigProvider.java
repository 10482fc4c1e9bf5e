/*
 * Source of online configuration strings, looked up by name, plus an enabled flag.
 */
package com.iqiyi.video.download.filedownload.extern;

public interface ConfigProvider {

    String getConfigValue(boolean isClean, String configName);

    boolean isConfigEnabled();
}

/*
 * Supplies one string value; CubeModel.getCubeConfigValue returns it when a provider is installed.
 */
package com.iqiyi.video.download.filedownload.extern;

public interface ValueProvider {

    String getProviderValue();
}

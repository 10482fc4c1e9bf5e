/*
 * Carries an action code and, for the fill action, a map from episode key to cached object.
 */
package org.velreren.video.module.download.exbean;

import java.util.LinkedHashMap;

import org.velreren.video.module.icommunication.ModuleBean;

/** A request to the download module. */
public class DownloadExBean extends ModuleBean {
    public LinkedHashMap<String, Object> cacheMap;

    public DownloadExBean(int action) {
        mAction = action;
    }
}

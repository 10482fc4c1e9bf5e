package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/** A downloaded (or downloading) episode, as the download module keeps it. */
public class DownloadObject implements Serializable {
    public String albumId;
    public String tvId;
    public String fileName;
    public String downloadFileDir;
}

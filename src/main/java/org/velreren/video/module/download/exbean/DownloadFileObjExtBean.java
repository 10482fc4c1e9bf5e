package org.velreren.video.module.download.exbean;

/** Extra data that goes with a cube download request. */
public class DownloadFileObjExtBean {
}

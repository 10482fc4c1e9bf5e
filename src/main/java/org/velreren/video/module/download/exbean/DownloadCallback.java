package org.velreren.video.module.download.exbean;

/** Handed with a cube download request; the player's kernel download overrides nothing in it. */
public class DownloadCallback extends DownloadFileObjExtBean {
}

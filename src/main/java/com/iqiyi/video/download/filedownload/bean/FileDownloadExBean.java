package com.iqiyi.video.download.filedownload.bean;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * A message to the file-download service: 1001 add a task, 1005 delete the tasks with an id or
 * group name, 1013 clear all tasks, 1014 resume all tasks; and its answers about a task: 2001
 * started, 2002 downloading, 2003 complete, 2004 failed, 2005 deleted.
 */
public class FileDownloadExBean {
    private int actionId;
    private FileDownloadObject downloadObject;
    private FileDownloadCallback callback;
    private String stringValue;

    public FileDownloadExBean() {
    }

    public FileDownloadExBean(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public FileDownloadObject getDownloadObject() {
        return downloadObject;
    }

    public void setDownloadObject(FileDownloadObject downloadObject) {
        this.downloadObject = downloadObject;
    }

    public FileDownloadCallback getCallback() {
        return callback;
    }

    public void setCallback(FileDownloadCallback callback) {
        this.callback = callback;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}

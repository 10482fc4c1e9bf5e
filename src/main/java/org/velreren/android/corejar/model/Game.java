package org.velreren.android.corejar.model;

import java.io.Serializable;

/** An app offered for download (by an ad or a game card). */
public class Game implements Serializable {
    public String id;
    public String appName;
    public String appVersion;
    public String appImageUrl;
    public String appDownloadUrl;
    public String appPackageName;
    public String appType;
    public String md5;
    public String recomType;
    public String tunnelData;
}

package org.velreren.video.module.playrecord.exbean;

import java.io.Serializable;

/** A play record: what was watched, and how far. */
public class RC implements Serializable {
    public String albumId;
    public String tvId;
    public long videoPlayTime;
    public long addtime;
}

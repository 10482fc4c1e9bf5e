package com.velreren.zt.live.room.bean;

import java.util.List;

/** Resources the room's pages want downloaded ahead of use. */
public class PreDownloadData {
    public List<Resource> resources;

    public static class Resource {
        public String url;
        public String md5;
    }
}

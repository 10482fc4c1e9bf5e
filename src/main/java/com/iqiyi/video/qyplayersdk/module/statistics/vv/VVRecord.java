package com.iqiyi.video.qyplayersdk.module.statistics.vv;

/**
 * One play's VV (video view) pingback record, as the statistics collector keeps it: where the
 * play was started from (s2 the page, s3 its block, s4 the position in it).
 */
public class VVRecord {
    private String s2;
    private String s3;
    private String s4;

    public String getS2() {
        return s2;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public String getS3() {
        return s3;
    }

    public void setS3(String s3) {
        this.s3 = s3;
    }

    public String getS4() {
        return s4;
    }

    public void setS4(String s4) {
        this.s4 = s4;
    }
}

package org.teldetix.video.mode;

/**
 * One bit-rate level of a video (e.g. 4 = 270p, 8 = 480p, 16 = 720p, 512 = 1080p) with its
 * display text. Rates compare by their level.
 */
public class PlayerRate implements Comparable<PlayerRate> {
    private int rate;
    private int type;
    private int[] vut;
    private int frameRate;
    private int hdrType = -1;
    private String description = "";
    private String vid = "";

    private int bitrateLevel;

    public PlayerRate() {
    }

    public PlayerRate(int rate) {
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The VIP types that may play this rate; null when anyone may. */
    public int[] getVut() {
        return vut;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /** The bit-rate level within the rate (0 basic, higher for the richer streams of an HDR Max rate). */
    public int getBitrateLevel() {
        return bitrateLevel;
    }

    public void setBitrateLevel(int bitrateLevel) {
        this.bitrateLevel = bitrateLevel;
    }

    public int getHdrType() {
        return hdrType;
    }

    public void setHdrType(int hdrType) {
        this.hdrType = hdrType;
    }

    /** The id of the video's stream in this rate, which its MP4 address is asked by. */
    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /** The short name of the rate, e.g. "1080P". */
    public String getSimpleDesc() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int compareTo(PlayerRate other) {
        return Integer.compare(rate, other.rate);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlayerRate)) {
            return false;
        }
        PlayerRate other = (PlayerRate) o;
        return rate == other.rate && hdrType == other.hdrType && frameRate == other.frameRate;
    }

    @Override
    public int hashCode() {
        return (rate * 31 + hdrType) * 31 + frameRate;
    }

    @Override
    public String toString() {
        return "PlayerRate{rate=" + rate + ", description=" + description + "}";
    }
}

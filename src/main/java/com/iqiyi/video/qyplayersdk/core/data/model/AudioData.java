/*
 * Immutable holder for one block of decoded audio and its format: type, sample rate, channel
 * count, bits per sample and format, with the block's timestamp. Each value is fixed in the
 * constructor and read back through a getter.
 */
package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * One block of decoded audio handed out by the core.
 */
public class AudioData {
    private final int type;
    /**
     * Kept and returned as the same array reference, so a caller that changes it changes this
     * block.
     */
    private final byte[] data;
    private final int size;
    private final double timestamp;
    private final int sampleRate;
    private final int channelCount;
    private final int sampleBits;
    private final int format;

    public AudioData(int type, byte[] data, int size, double timestamp, int sampleRate, int channelCount, int sampleBits, int format) {
        this.type = type;
        this.data = data;
        this.size = size;
        this.timestamp = timestamp;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.sampleBits = sampleBits;
        this.format = format;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleBits() {
        return sampleBits;
    }

    public int getFormat() {
        return format;
    }
}

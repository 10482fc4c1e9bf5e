/*
 * Mutable description of one effect to play: texts and images for the sign view, the video file
 * path, type, tags, sender, priority, start delay, a remaining play count and an enabled flag.
 * Setters return this, so an effect can be built in one chained expression.
 */
package com.velreren.zt.live.room.liveroom.gift.gifteffect;

import android.text.TextUtils;

import com.velreren.zt.live.room.LoginHelper;

import java.util.List;

public class EffectInfo {
    private String title;
    private String subtitle;
    private String name;
    private String description;
    private String imageUrl;
    private String iconUrl;
    private String filePath;
    private EffectType type;
    private List<String> tags;
    /**
     * Compared as a decimal string to the logged-in user's id in isCurrentUser.
     */
    private long senderId;
    /**
     * The show manager queues higher values ahead of lower ones; equal values keep arrival order.
     */
    private long priority;
    /**
     * Only 0 passes the show manager's default filter; any other value makes enqueue drop the
     * effect.
     */
    private long startDelay;
    /**
     * Plays still due: each completed play subtracts 1, and the effect is replayed while the
     * result is above 0, so 1 means a single play.
     */
    private int remainingCount = 1;
    /**
     * When false and the type is not Light, the show manager shows the sign view alongside the
     * video.
     */
    private boolean enabled = true;

    public EffectInfo setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public EffectInfo setName(String name) {
        this.name = name;
        return this;
    }

    public EffectInfo setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public String getName() {
        return name;
    }

    public EffectInfo setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public EffectInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getRemainingCount() {
        return remainingCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public EffectType getType() {
        return type;
    }

    /**
     * Compares the decimal form of senderId with the logged-in user id, so 42 matches "42"; the
     * show manager always shows the current user's effects.
     */
    public boolean isCurrentUser() {
        return TextUtils.equals(String.valueOf(senderId), LoginHelper.getUserId());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public EffectInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public EffectInfo setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public EffectInfo setPriority(long priority) {
        this.priority = priority;
        return this;
    }

    public EffectInfo setSenderId(long senderId) {
        this.senderId = senderId;
        return this;
    }

    public EffectInfo setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public long getPriority() {
        return priority;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<String> getTags() {
        return tags;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public String getFilePath() {
        return filePath;
    }

    public EffectInfo setTags(List<String> tags) {
        this.tags = tags;
        return this;
    }

    public EffectInfo setType(EffectType type) {
        this.type = type;
        return this;
    }

    public EffectInfo setRemainingCount(int remainingCount) {
        this.remainingCount = remainingCount;
        return this;
    }

    /**
     * set effect's start delay. 0 as default.
     * @param startDelay start delay
     */
    public EffectInfo setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    /**
     * the value is ignored.
     * @param startDelay start delay
     */
    @Deprecated
    public EffectInfo setStartDelayLegacy(long startDelay) {
        return this;
    }
}

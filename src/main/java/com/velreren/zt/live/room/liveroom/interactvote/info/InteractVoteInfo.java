/*
 * Holds one interactive vote and its options. Fields carrying SerializedName annotations map to
 * those keys, while the voted flags, the selectedOptions list and each option's selected and
 * disabled flags carry client state. endTime and publishTime are treated as milliseconds and moved
 * onto the device clock by adding ApiServiceFactory.serverTimeDiff times 1000; getRemainingMillis,
 * isExpired and getEntryIconRemainingMillis are all derived this way on each call. Most setters
 * return this so values can be chained, and the getters for options, selectedOptions and vipWeight
 * hand out the live collections.
 */
package com.velreren.zt.live.room.liveroom.interactvote.info;

import com.google.gson.annotations.SerializedName;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InteractVoteInfo {

    // 后台返回的字段
    // 投票id
    @SerializedName("interactVoteId")
    private long interactVoteId;
    // 投票名称
    @SerializedName("voteName")
    private String voteName;
    // 投票类型
    @SerializedName("choiceType")
    private int choiceType;
    // 投票状态
    private int status = -1;
    // 弹出投票方式
    @SerializedName("showType")
    private int showType;
    // 选项类型
    @SerializedName("optionType")
    private int optionType;
    // 图片格式
    @SerializedName("imageFormat")
    private String imageFormat;
    /**
     * The picture strings from here on are stored and returned as given; this class does not read
     * or check them.
     */
    @SerializedName("buttonPictureOne")
    private String buttonPictureOne;
    @SerializedName("buttonPictureTwo")
    private String buttonPictureTwo;
    @SerializedName("choicePictureOne")
    private String choicePictureOne;
    @SerializedName("choicePictureThree")
    private String choicePictureThree;
    @SerializedName("choicePictureFour")
    private String choicePictureFour;
    @SerializedName("choicePictureFive")
    private String choicePictureFive;
    @SerializedName("choicePictureSeven")
    private String choicePictureSeven;

    @SerializedName("textDefaultBgPicture")
    private String textDefaultBgPicture;

    @SerializedName("textDefaultColor")
    private String textDefaultColor;

    @SerializedName("textSelectedBgPicture")
    private String textSelectedBgPicture;

    @SerializedName("textSelectedColor")
    private String textSelectedColor;

    @SerializedName("entryTipsColor")
    private String entryTipsColor;

    /**
     * End of voting in milliseconds. getRemainingMillis shifts it by serverTimeDiff before
     * comparing it with the device clock.
     */
    @SerializedName("endTime")
    private long endTime;
    /**
     * Starts as an empty map, so an object built by its constructor has a map before any data is
     * set.
     */
    @SerializedName("vipWeight")
    private HashMap<String, Integer> vipWeight = new HashMap<>();
    /**
     * Only the value 1 counts as whole. isNotWhole is true for 0, -1 or any other value, and
     * markWhole sets exactly 1.
     */
    @SerializedName("whole")
    private int whole;
    @SerializedName("choiceNum")
    private int choiceNum;
    @SerializedName("choiceFull")
    private int choiceFull;
    @SerializedName("banner")
    private String banner;
    // 总参与人数
    @SerializedName("totalNum")
    private long totalNum;
    // 结果标题
    @SerializedName("resultText")
    private String resultText;
    // 单位
    @SerializedName("unit")
    private String unit;
    // vip用户文案
    @SerializedName("vipTips")
    private String vipTips;
    // 实时结果置顶序号
    @SerializedName("actualResultTop")
    private int actualResultTop;
    // 入口icon
    @SerializedName("entryIcon")
    private String entryIcon;
    // 公布后入口展示的秒数
    @SerializedName("entryIconShowSecond")
    private int entryIconShowSecond;
    /**
     * A value above zero marks the vote as published and is the start of the entry icon window in
     * getEntryIconRemainingMillis.
     */
    @SerializedName("publishTime")
    private long publishTime;
    // 选项
    @SerializedName("options")
    private List<OptionInfo> options = new ArrayList<>();

    /**
     * Vote-level voted flag, separate from each option's own voted flag; nothing in this class
     * keeps the two in step.
     */
    private boolean voted = false;

    /**
     * 选项的实体类
     */
    public static class OptionInfo {
        // 后台返回的字段
        // 选项id
        @SerializedName("optionId")
        private long optionId;
        // 选项名称
        @SerializedName("text")
        private String text;
        // 选项图片
        @SerializedName("picture")
        private String picture;
        @SerializedName("pictureCp")
        private String pictureCp;

        @SerializedName("pictureSel")
        private String pictureSel;

        @SerializedName("pictureCpSel")
        private String pictureCpSel;

        /**
         * Vote count for the option, read from the key "num". setCount returns the option so it
         * can be chained after construction.
         */
        @SerializedName("num")
        private long count;

        /**
         * The voted, selected and disabled flags all start false and change only through their
         * setters.
         */
        private boolean voted;

        private boolean selected;

        private boolean disabled = false;

        /**
         * Sets the id, text and the four picture strings. count stays 0 and every flag stays false
         * until their setters run.
         */
        public OptionInfo(long optionId, String text, String picture, String pictureCp, String pictureSel, String pictureCpSel) {
            this.optionId = optionId;
            this.text = text;
            this.picture = picture;
            this.pictureCp = pictureCp;
            this.pictureSel = pictureSel;
            this.pictureCpSel = pictureCpSel;
        }

        public long getOptionId() {
            return optionId;
        }

        public String getPicture() {
            return picture;
        }

        public String getPictureCp() {
            return pictureCp;
        }

        public String getPictureCpSel() {
            return pictureCpSel;
        }

        public String getPictureSel() {
            return pictureSel;
        }

        public boolean isVoted() {
            return voted;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Reports the id, text, plain and Cp picture, count and voted flag. The selected pictures
         * and the selected and disabled flags are left out.
         */
        @Override
        public String toString() {
            return "OptionInfo{"
                    + "optionId=" + optionId
                    + ", name='" + text + '\''
                    + ", url='" + picture + '\''
                    + ", urlCp='" + pictureCp + '\''
                    + ", count=" + count
                    + ", isVoted=" + voted
                    + '}';
        }

        public OptionInfo setCount(long count) {
            this.count = count;
            return this;
        }

        public String getText() {
            return text;
        }

        public void setVoted(boolean voted) {
            this.voted = voted;
        }

        public void setPictureSel(String pictureSel) {
            this.pictureSel = pictureSel;
        }

        public long getCount() {
            return count;
        }

        public void setPicture(String url) {
            this.picture = url;
        }

        public void setPictureCp(String urlCp) {
            this.pictureCp = urlCp;
        }

        public void setPictureCpSel(String pictureCpSel) {
            this.pictureCpSel = pictureCpSel;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }
    }

    // 额外字段
    private List<OptionInfo> selectedOptions = new ArrayList<>();

    public long getInteractVoteId() {
        return interactVoteId;
    }

    public String getVoteName() {
        return voteName;
    }

    /**
     * Returns the map itself, so changes made by a caller are seen by every other holder of this
     * object.
     */
    public HashMap<String, Integer> getVipWeight() {
        return vipWeight;
    }

    /**
     * End time plus the server offset in seconds, minus the device clock. Example: endTime 100000,
     * serverTimeDiff 2 and device time 101500 give 100000 + 2000 - 101500 = 500 ms left. The
     * result goes negative once the end has passed.
     */
    public long getRemainingMillis() {
        return endTime + ApiServiceFactory.serverTimeDiff * 1000L - System.currentTimeMillis();
    }

    public int getChoiceType() {
        return choiceType;
    }

    public boolean isVoted() {
        return voted;
    }

    public boolean isNotWhole() {
        return whole != 1;
    }

    /**
     * Driven only by publishTime, independent of status.
     */
    public boolean isPublished() {
        return publishTime > 0;
    }

    /**
     * Strictly below zero, so a vote with exactly 0 ms left is not expired yet by this test.
     */
    public boolean isExpired() {
        return getRemainingMillis() < 0;
    }

    public InteractVoteInfo markWhole() {
        this.whole = 1;
        return this;
    }

    /**
     * Changes the base of getRemainingMillis and isExpired at once, since both are computed on
     * each call rather than stored.
     */
    public InteractVoteInfo setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }
    
    public InteractVoteInfo setButtonPictureOne(String buttonPictureOne) {
        this.buttonPictureOne = buttonPictureOne;
        return this;
    }

    public InteractVoteInfo setButtonPictureTwo(String buttonPictureTwo) {
        this.buttonPictureTwo = buttonPictureTwo;
        return this;
    }

    public InteractVoteInfo setInteractVoteId(long interactVoteId) {
        this.interactVoteId = interactVoteId;
        return this;
    }

    public InteractVoteInfo setOptionType(int optionType) {
        this.optionType = optionType;
        return this;
    }

    public InteractVoteInfo setShowType(int showType) {
        this.showType = showType;
        return this;
    }

    /**
     * Status starts at -1 when not set. Once time has run out, the countdown view in this package
     * shows a statistics label for 1, a published label for 3, and hides itself for any other
     * value.
     */
    public InteractVoteInfo setStatus(int status) {
        this.status = status;
        return this;
    }

    public InteractVoteInfo setChoiceType(int choiceType) {
        this.choiceType = choiceType;
        return this;
    }

    public String getChoicePictureSeven() {
        return choicePictureSeven;
    }

    public String getChoicePictureThree() {
        return choicePictureThree;
    }

    /**
     * The window applies only when entryIconShowSecond is 0 or more and publishTime is above zero;
     * otherwise the result is 0. Example: publishTime 200000, serverTimeDiff 0,
     * entryIconShowSecond 10 and device time 205000 give 200000 + 10000 - 205000 = 5000 ms. After
     * the window has passed the value is negative.
     */
    public long getEntryIconRemainingMillis() {
        if (entryIconShowSecond >= 0 && publishTime > 0) {
            return publishTime + ApiServiceFactory.serverTimeDiff * 1000L + entryIconShowSecond * 1000 - System.currentTimeMillis();
        }
        return 0;
    }

    public InteractVoteInfo setImageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
        return this;
    }

    public InteractVoteInfo setResultText(String resultText) {
        this.resultText = resultText;
        return this;
    }

    public InteractVoteInfo setTextDefaultBgPicture(String textDefaultBgPicture) {
        this.textDefaultBgPicture = textDefaultBgPicture;
        return this;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public InteractVoteInfo setTextDefaultColor(String textDefaultColor) {
        this.textDefaultColor = textDefaultColor;
        return this;
    }

    public int getOptionType() {
        return optionType;
    }

    public InteractVoteInfo setTextSelectedBgPicture(String textSelectedBgPicture) {
        this.textSelectedBgPicture = textSelectedBgPicture;
        return this;
    }

    /**
     * Returns the list itself; adding, removing or reordering through it changes this vote's
     * options.
     */
    public List<OptionInfo> getOptions() {
        return options;
    }

    public InteractVoteInfo setTextSelectedColor(String textSelectedColor) {
        this.textSelectedColor = textSelectedColor;
        return this;
    }

    public String getResultText() {
        return resultText;
    }

    public InteractVoteInfo setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    /**
     * Live list of chosen options, starting empty. This class never fills it from options, so
     * callers keep it in step with each option's selected flag.
     */
    public List<OptionInfo> getSelectedOptions() {
        return selectedOptions;
    }

    public InteractVoteInfo setVipTips(String vipTips) {
        this.vipTips = vipTips;
        return this;
    }

    public int getShowType() {
        return showType;
    }

    public InteractVoteInfo setVoteName(String voteName) {
        this.voteName = voteName;
        return this;
    }

    /**
     * Includes options and selectedOptions through OptionInfo.toString. The text colors, entry
     * icon fields, publishTime, choicePictureSeven and the voted flag are not printed.
     */
    @Override
    public String toString() {
        return "InteractVoteInfo{" +
                "voteId=" + interactVoteId +
                ", voteName='" + voteName + '\'' +
                ", voteType=" + choiceType +
                ", status=" + status +
                ", showType=" + showType +
                ", optionType=" + optionType +
                ", imageFormat='" + imageFormat + '\'' +
                ", buttonOne='" + buttonPictureOne + '\'' +
                ", buttonTwo='" + buttonPictureTwo + '\'' +
                ", choiceOne='" + choicePictureOne + '\'' +
                ", choiceThree='" + choicePictureThree + '\'' +
                ", choiceFour='" + choicePictureFour + '\'' +
                ", choiceFive='" + choicePictureFive + '\'' +
                ", endTime=" + endTime +
                ", whole=" + whole +
                ", choiceNum=" + choiceNum +
                ", choiceFull=" + choiceFull +
                ", bannerUrl='" + banner + '\'' +
                ", totalNum=" + totalNum +
                ", resultTitle='" + resultText + '\'' +
                ", unit='" + unit + '\'' +
                ", vipTips='" + vipTips + '\'' +
                ", actualResultTop=" + actualResultTop +
                ", vipWeight=" + vipWeight +
                ", options=" + options +
                ", selectedOptions=" + selectedOptions +
                '}';
    }

    public int getStatus() {
        return status;
    }

    public String getTextDefaultBgPicture() {
        return textDefaultBgPicture;
    }

    public String getTextDefaultColor() {
        return textDefaultColor;
    }

    public String getTextSelectedBgPicture() {
        return textSelectedBgPicture;
    }

    public String getTextSelectedColor() {
        return textSelectedColor;
    }

    public String getVipTips() {
        return vipTips;
    }

    public InteractVoteInfo setActualResultTop(int actualResultTop) {
        this.actualResultTop = actualResultTop;
        return this;
    }

    public String getButtonPictureOne() {
        return buttonPictureOne;
    }

    public String getButtonPictureTwo() {
        return buttonPictureTwo;
    }

    public InteractVoteInfo setChoicePictureFive(String choicePictureFive) {
        this.choicePictureFive = choicePictureFive;
        return this;
    }

    public InteractVoteInfo setChoicePictureFour(String choicePictureFour) {
        this.choicePictureFour = choicePictureFour;
        return this;
    }

    public InteractVoteInfo setChoicePictureOne(String choicePictureOne) {
        this.choicePictureOne = choicePictureOne;
        return this;
    }

    public InteractVoteInfo setChoicePictureSeven(String choicePictureSeven) {
        this.choicePictureSeven = choicePictureSeven;
        return this;
    }

    public String getChoicePictureOne() {
        return choicePictureOne;
    }

    public InteractVoteInfo setChoicePictureThree(String choicePictureThree) {
        this.choicePictureThree = choicePictureThree;
        return this;
    }

    public InteractVoteInfo setEntryIcon(String entryIcon) {
        this.entryIcon = entryIcon;
        return this;
    }

    /**
     * Stores any value as given, whereas markWhole always stores 1.
     */
    public InteractVoteInfo setWhole(int whole) {
        this.whole = whole;
        return this;
    }

    public InteractVoteInfo setEntryTipsColor(String entryTipsColor) {
        this.entryTipsColor = entryTipsColor;
        return this;
    }

    /**
     * Keeps nothing from its argument and returns this unchanged, so it can sit in a setter chain.
     */
    public InteractVoteInfo setIgnored(String ignored) {
        return this;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEntryIcon() {
        return entryIcon;
    }

    public String getEntryTipsColor() {
        return entryTipsColor;
    }

    /**
     * Unlike most setters here, this returns nothing, so it ends a chain.
     */
    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    /**
     * A value of 0 or below makes isPublished false and turns off the entry icon window.
     */
    public InteractVoteInfo setPublishTime(long publishTime) {
        this.publishTime = publishTime;
        return this;
    }

    public InteractVoteInfo setChoiceNum(int choiceNum) {
        this.choiceNum = choiceNum;
        return this;
    }

    public InteractVoteInfo setTotalNum(long totalNum) {
        this.totalNum = totalNum;
        return this;
    }

    /**
     * A negative value makes getEntryIconRemainingMillis return 0 whatever publishTime is.
     */
    public InteractVoteInfo setEntryIconShowSecond(int entryIconShowSecond) {
        this.entryIconShowSecond = entryIconShowSecond;
        return this;
    }

    public String getChoicePictureFive() {
        return choicePictureFive;
    }

    public String getChoicePictureFour() {
        return choicePictureFour;
    }

    public int getChoiceFull() {
        return choiceFull;
    }

    public int getChoiceNum() {
        return choiceNum;
    }

    public InteractVoteInfo setChoiceFull(int choiceFull) {
        this.choiceFull = choiceFull;
        return this;
    }

    public InteractVoteInfo setBanner(String banner) {
        this.banner = banner;
        return this;
    }

    public String getBanner() {
        return banner;
    }
}

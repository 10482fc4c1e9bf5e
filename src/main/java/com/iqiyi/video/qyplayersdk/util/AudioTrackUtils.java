/*
 * Picks audio tracks for playback switches by scanning a track list and matching each candidate's
 * language, type and sound channel against the current or selected track. It also reports whether
 * tracks with certain channels or types exist. Every search returns the first match in list order,
 * so the order of getAllAudioTracks decides ties, unless a method says it keeps the last fallback.
 * The track searches return null or false for a null info object or list.
 * getSupportDolbyStatus(AudioTrackInfo, PlayerInfo) layers its checks: playback core, device codec
 * state, live content by bit-rate info, then the track list.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import java.util.List;

import org.teldetix.video.constants.DolbySupportReason;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;

public class AudioTrackUtils {
    public static final String SHOW_DOLBY_AUTO_START = "show_dolby_auto_start";//是否已经显示过杜比自动开启弹窗提示用户
    public static final String TURN_ON_DOLBY = "turn_on_dolby";//是否自动打开杜比，由sdk内部管理
    private static final String TAG = "AudioTrackUtils";
    public static final int TURN_OFF_DOLBY_VALUE = 0;//不自动打开杜比开关
    public static final int TURN_ON_DOLBY_VALUE = 1;//自动打开杜比开关
    public static final int TURN_ON_DOLBY_VALUE_MOBILE = 2;//使用数据流量播的时候自动打开杜比开关

    private AudioTrackUtils() {

    }

    /**
     * 获取目标audioTrack，选择确定的language和type
     *
     * @param allAudioTracks 所有音轨信息
     * @param currentTrack   当前音轨信息
     * @param language       用户选择的切换的language
     * @param type           用户选择的切换的type
     */
    public static AudioTrack getAudioTrack(List<AudioTrack> allAudioTracks, AudioTrack currentTrack,
                                           int language, int type) {
        if (EmptyUtils.isCollectionEmpty(allAudioTracks)) {
            return null;
        }

        // Only tracks of the requested type qualify. A language of -1 matches the current track's
        // language; any other value must match exactly. currentTrack is read only when language is
        // -1. Example: type 1 with language -1 and current language 2 returns the first type-1
        // track in language 2, or null if there is none.
        for (AudioTrack audioTrack : allAudioTracks) {
            if (audioTrack.getType() == type) {
                if (language == -1) {//default language -1 为智能选择
                    if (currentTrack.getLanguage() == audioTrack.getLanguage()) {
                        return audioTrack;
                    }
                } else {
                    if (language == audioTrack.getLanguage()) {
                        return audioTrack;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取音轨配置中的耳机增强音轨,用于杜比独立音轨播放过程中切换耳机增强音轨
     *
     * @param audioTrackInfo 音轨配置信息
     */
    public static AudioTrack getEarPhoneAudioTrack(AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo == null || audioTrackInfo.getAllAudioTracks() == null) {
            return null;
        }
        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
        if (currentAudioTrack == null) return null;
        List<AudioTrack> audioTracks = audioTrackInfo.getAllAudioTracks();

        // Returns the first track in the current language on sound channel 6. The test on the
        // current track's type means nothing is returned while the current track is type 1.
        for (AudioTrack audioTrack : audioTracks) {
            if (currentAudioTrack.getLanguage() == audioTrack.getLanguage()
                    && currentAudioTrack.getType() != 1
                    && audioTrack.getSoundChannel() == 6) {

                return audioTrack;
            }
        }
        return null;
    }

    /**
     * 获取音轨配置中的非耳机增强音轨,用于杜比独立音轨播放过程中切换非杜比普通音轨
     *
     * @param audioTrackInfo 音轨配置信息
     */
    public static AudioTrack getNonEarPhoneAudioTrack(AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo == null || audioTrackInfo.getAllAudioTracks() == null) {
            return null;
        }
        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
        if (currentAudioTrack == null) return null;
        List<AudioTrack> audioTracks = audioTrackInfo.getAllAudioTracks();

        for (AudioTrack audioTrack : audioTracks) {
            // Returns the first track in the current language that is not on channel 6 and is type
            // 0 or 2. Both branches return the track they find, so whichever of the two types
            // comes first in the list wins.
            if (currentAudioTrack.getLanguage() == audioTrack.getLanguage() && audioTrack.getSoundChannel() != 6) {
                if (audioTrack.getType() == 0) {
                    return audioTrack;
                } else if (audioTrack.getType() == 2) {
                    return audioTrack;
                }
            }
        }
        return null;
    }

    /**
     * 获取非杜比的音轨
     *
     * @param provider             包含跟杜比做切换的所有音轨信息
     * @param selectedDolbyTrack   被点击的杜比音轨
     * @param dolbyStatus          当前是否使用的是杜比独立音轨
     * @param isCurrentEarPhone    是否当前使用的是耳机增强音轨
     * @param languageBeforeSwitch 切换音轨之前的language
     */
    public static AudioTrack getNotDolbyTrack(List<AudioTrack> provider, AudioTrack selectedDolbyTrack,
                                              boolean dolbyStatus, boolean isCurrentEarPhone, int languageBeforeSwitch) {
        if (provider == null) {
            return null;
        }

        // With the ear-phone flag set, only a type-0 track in the selected track's language can
        // come back. languageBeforeSwitch and dolbyStatus play no part in that case.
        if (isCurrentEarPhone) {
            return selectedAudioTrack(provider, selectedDolbyTrack);
        }

        int highestIndex = -1;

        for (int i = 0; i < provider.size(); i++) {
            AudioTrack track = provider.get(i);

            // A known earlier language wins at once: the first non-type-1 track in that language
            // is returned. This happens even if a better type match for the selected language
            // appears later in the list.
            if (languageBeforeSwitch != -1) {
                if (track != null && track.getType() != 1 && track.getLanguage() == languageBeforeSwitch) { //切换前的语言和列表中的非杜比音轨语言相等，直接使用
                    return track;
                }
            }

            // Candidates are non-type-1 tracks in the selected track's language, which requires a
            // non-null selectedDolbyTrack. The preferred type (2 when dolbyStatus is true, 0 when
            // false) returns at once; any other type is recorded as a fallback, and highestIndex
            // keeps the last one. Example: dolbyStatus true with two type-0 tracks in that
            // language returns the second.
            if (track != null && track.getType() != 1 && selectedDolbyTrack.getLanguage() == track.getLanguage()) { //当前选择杜比的音轨和列表中的音轨语言相等，则可以进行杜比转换
                if (dolbyStatus) { //当前使用的杜比音轨
                    if (track.getType() == 2) {
                        return track;
                    } else {
                        highestIndex = i;
                    }
                } else {
                    if (track.getType() == 0) {
                        return track;
                    } else {
                        highestIndex = i;
                    }
                }
            }
        }
        if (highestIndex > -1) {
            return provider.get(highestIndex);
        }
        return null;
    }

    /**
     * 获取某个特定类型的杜比音轨
     *
     * @param provider 包含跟杜比做切换的所有音轨信息
     * @param track    需要挑选的杜比音轨
     */
    public static AudioTrack selectDolbyAudioTrack(List<AudioTrack> provider,
                                                   AudioTrack track) {
        if (provider == null || track == null) {
            return null;
        }

        for (int i = 0; i < provider.size(); i++) {
            AudioTrack audioTrack = provider.get(i);
            // Returns the first type-1 track whose language equals the given track's. Null entries
            // are skipped.
            if ((audioTrack != null) && (audioTrack.getType() == 1)) {
                if (track.getLanguage() == audioTrack.getLanguage()) { //设置选择的音轨
                    return audioTrack;
                }
            }
        }

        return null;
    }

    /**
     * 判断是否支持环绕声
     */
    public static boolean isSupportSurroundSound(AudioTrackInfo currentInfo) {
        if (currentInfo == null) {
            return false;
        }
        AudioTrack currentAudioTrack = currentInfo.getCurrentAudioTrack();
        List<AudioTrack> audioTracks = currentInfo.getAllAudioTracks();
        if (currentAudioTrack == null || audioTracks == null) {
            return false;
        }
        // True when any track in the current language is on sound channel 7, whatever its type,
        // including the current track itself.
        for (AudioTrack audioTrack : audioTracks) {
            if (audioTrack.getLanguage() == currentAudioTrack.getLanguage()
                    && audioTrack.getSoundChannel() == 7) {
                return true;
            }
        }

        return false;
    }

    /**
     * isSupportAtmos
     */
    public static boolean isSupportAtmos(AudioTrackInfo currentInfo) {
        if (currentInfo == null) {
            return false;
        }
        List<AudioTrack> audioTracks = currentInfo.getAllAudioTracks();
        PlayerLog.debug("PLAY_SDK", TAG, "; AudioTracks = ", audioTracks);
        if (audioTracks == null) {
            return false;
        }
        // The current track and language play no part here. Any type-1 track on channel 4 anywhere
        // in the list is enough.
        for (AudioTrack audioTrack : audioTracks) {
            if (audioTrack.getType() == 1 && audioTrack.getSoundChannel() == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取环绕声
     */
    public static AudioTrack getSurroundSound(AudioTrackInfo currentInfo, boolean isShowAtmos) {
        if (currentInfo == null) {
            return null;
        }
        AudioTrack currentAudioTrack = currentInfo.getCurrentAudioTrack();
        List<AudioTrack> audioTracks = currentInfo.getAllAudioTracks();
        if (currentAudioTrack == null || audioTracks == null) {
            return null;
        }
        AudioTrack surroundTrack = null;
        // With isShowAtmos set, returns the first current-language track on channel 7 that is not
        // type 1. Otherwise returns the first current-language type-0 track that is not on channel
        // 7. When nothing matches, the result is null.
        for (int i = 0; i < audioTracks.size(); i++) {
            AudioTrack audioTrack = audioTracks.get(i);
            if (audioTrack.getLanguage() == currentAudioTrack.getLanguage()) {
                if (isShowAtmos) {
                    if (audioTrack.getSoundChannel() == 7
                            && audioTrack.getType() != 1) {
                        return audioTrack;
                    }
                } else {
                    if (audioTrack.getSoundChannel() != 7
                            && audioTrack.getType() == 0) {
                        return audioTrack;
                    }
                }
            }
        }
        return surroundTrack;
    }

    public static boolean isCurrentPlayEarPhoneAudio(AudioTrackInfo audioTrackInfo) {
        // True only when the current track is on sound channel 6, the same channel
        // getEarPhoneAudioTrack looks for.
        return audioTrackInfo != null && audioTrackInfo.getCurrentAudioTrack() != null &&
                audioTrackInfo.getCurrentAudioTrack().getSoundChannel() == 6;
    }

    /**
     * 判断码率是否在直播杜比码率列表中
     */
    /**
     * The audio mode a track plays in: 1 plays the sound without the picture, 0 plays both. The
     * system core's tracks always come with their picture.
     */
    public static int parseAudioMode(AudioTrack track) {
        // Returns 0 for every argument, null included, without reading the track.
        return 0;
    }

    /**
     * Scans the list from getLiveDolbyRates and returns true when any entry's rate equals the
     * given rate exactly. Returns false for null info or an empty list.
     */
    public static boolean isRateSupportDolby(int rate, PlayerInfo playerInfo) {
        if (playerInfo == null || playerInfo.getBitRateInfo() == null) {
            return false;
        }
        List<PlayerRate> playerRateList = playerInfo.getBitRateInfo().getLiveDolbyRates();
        if (EmptyUtils.isCollectionEmpty(playerRateList)) {
            return false;
        }
        for (PlayerRate playerRate : playerRateList) {
            if (playerRate.getRate() == rate) {
                return true;
            }
        }
        return false;
    }

    /**
     * 直播的杜比状态
     */
    private static int getSupportDolbyStatusForLive(PlayerInfo playerInfo) {
        // Live status depends only on the bit-rate info flag: 1 when it is set, 4 otherwise,
        // including when the player info or its bit-rate info is null.
        if (playerInfo != null && playerInfo.getBitRateInfo() != null && playerInfo.getBitRateInfo().isSupportDolbyForLive()) {
            return 1;
        }
        return 4;
    }

    /**
     * 获取音轨支持杜比状态
     */
    public static int getSupportDolbyStatus(AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo != null) {

            List<AudioTrack> audioTracks = audioTrackInfo.getAllAudioTracks();
            if (EmptyUtils.isCollectionEmpty(audioTracks)) {
                return 4;
            }
            AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
            if (currentAudioTrack == null) {
                return 4;
            }
            // Status 1 requires a type-1 track in the current track's language. An empty list, a
            // missing current track or no such track all give 4.
            for (AudioTrack audioTrack : audioTracks) {
                if (audioTrack.getType() == 1 && audioTrack.getLanguage() == currentAudioTrack.getLanguage()) {
                    PlayerLog.verbose("PLAY_SDK", TAG, "; support dolby status from AudioTrackInfo:", DolbySupportReason.supportReasonToString(1));
                    return 1;//当前语言存在杜比音轨
                }
            }
        }
        return 4;//不支持杜比音轨
    }

    public static AudioTrack getTargetAudioTruck(int language, AudioTrackInfo provider) {
        if (provider == null) {
            PlayerLog.warn("PLAY_SDK", TAG, "; get target audio track is null, because audioTrackInfo=null.");
            return null;
        }

        AudioTrack currentAudioTrack = provider.getCurrentAudioTrack();
        List<AudioTrack> allTracks = provider.getAllAudioTracks();
        if (allTracks == null) {
            return null;
        }
        if (currentAudioTrack == null) {
            PlayerLog.warn("PLAY_SDK", TAG, "; get target audio track is null, because currentaudioTrack=null.");
            return null;
        }

        AudioTrack highestTrack = null;

        // Among tracks in the requested language, the first one that is type 0 or has the current
        // track's type returns at once. Failing that, the last track in that language is returned.
        // Example: current type 2 with two type-1 tracks in language 3 returns the second of them.
        for (AudioTrack audioTrack : allTracks) {
            if (audioTrack.getLanguage() == language) {
                if (audioTrack.getType() == 0) {
                    return audioTrack;
                }
                if (audioTrack.getType() == currentAudioTrack.getType()) {
                    return audioTrack;
                }
                highestTrack = audioTrack;
            }
        }
        return highestTrack;
    }

    /**
     * 判断在独立音轨中是否存在非杜比的音轨，如果存在就需要进行操作对应的操作
     *
     * @param playerAudioTrackInfo 当前影片信息
     */
    public static boolean hasNotDolbyIndependentTrack(AudioTrackInfo playerAudioTrackInfo) {
        if (playerAudioTrackInfo != null) {
            List<AudioTrack> originalAudioTracks = playerAudioTrackInfo.getAllAudioTracks();
            // The null test sits in the loop condition, so a null list yields false. Returns true
            // as soon as any non-null track has a type other than 0 and 1, such as 2.
            for (int i = 0; originalAudioTracks != null && i < originalAudioTracks.size(); i++) {
                AudioTrack track = originalAudioTracks.get(i);
                if (track != null && track.getType() != 1
                        && track.getType() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private static AudioTrack selectedAudioTrack(List<AudioTrack> provider, AudioTrack selectedDolbyTrack) {
        if (provider == null) {
            return null;
        }
        for (int i = 0; i < provider.size(); i++) {
            AudioTrack track = provider.get(i);
            // Matches only type-0 tracks in the selected track's language, first in list order;
            // selectedDolbyTrack must be non-null once a non-null track is reached.
            if (track != null && track.getType() != 1
                    && selectedDolbyTrack.getLanguage() == track.getLanguage() && track.getType() == 0) { //当前选择杜比的音轨和列表中的音轨语言相等，则可以进行杜比转换
                return track;
            }
        }
        return null;
    }

    /**
     * 支持杜比音轨的状态
     *
     * @param audioTrackInfo 音轨信息
     * @param playerInfo     影片信息
     */
    public static int getSupportDolbyStatus(AudioTrackInfo audioTrackInfo, PlayerInfo playerInfo) {

        // The checks run in order and the first that applies decides. A core that is not the big
        // core gives 2. A dolbyShow of 0 gives 3. Content with ctype 3 takes the live rule (1 or
        // 4). Everything else falls back to the track-list rule (1 or 4).
        if (!DLController.getInstance().checkIsBigCore()) {
            return 2;//非大内核，不支持杜比
        }
        if (DLController.getInstance().getCodecRuntimeStatus().dolbyShow == 0) {
            return 3; //设备不支持杜比
        }

        //直播单独判断杜比状态
        if (PlayerInfoUtils.getCtype(playerInfo) == 3) {
            // Live content never consults the track list, so its status comes only from the
            // bit-rate info.
            int supportDolbyStatus = getSupportDolbyStatusForLive(playerInfo);
            PlayerLog.verbose("PLAY_SDK", TAG, "; support dolby status for live:", DolbySupportReason.supportReasonToString(supportDolbyStatus));
            return supportDolbyStatus;
        }
        return getSupportDolbyStatus(audioTrackInfo);
    }
}

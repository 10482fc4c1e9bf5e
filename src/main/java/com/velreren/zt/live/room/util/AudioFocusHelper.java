/*
 * Requests and releases media audio focus for one caller at a time and tracks whether focus is
 * currently held. requestFocus first releases any earlier request. It then wraps the caller's
 * listener so later focus changes update the held flag, and asks the AudioManager through
 * AudioFocusRequest on API 26 and above or through the stream-based call below that. abandonFocus
 * undoes whichever path was used and clears the state.
 */
package com.velreren.zt.live.room.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusHelper {
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private boolean focused = false;
    private AudioFocusRequest focusRequest;

    public boolean isFocused() {
        return focused;
    }

    public void requestFocus(Context context, final AudioManager.OnAudioFocusChangeListener listener) {
        // Only one request is kept at a time, so an earlier one is released before the wrapper and
        // request are replaced.
        if (focusListener != null) {
            abandonFocus(context);
        }

        final AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Any change other than a full gain, such as a transient loss, marks focus as
                    // not held.
                    focused = focusChange == AudioManager.AUDIOFOCUS_GAIN;
                    if (listener != null) {
                        listener.onAudioFocusChange(focusChange);
                    }
                }
            };
            // This local result shadows the field until it is stored below, so the field is
            // written once per request.
            boolean focused;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();

                // Delayed gain is refused, so the request result is either granted or not, with no
                // pending state.
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setAcceptsDelayedFocusGain(false)
                        .setOnAudioFocusChangeListener(focusListener)
                        .build();
                int result = mAudioManager.requestAudioFocus(focusRequest);

                focused = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            } else {
                int result = mAudioManager.requestAudioFocus(focusListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                focused = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
            this.focused = focused;
        }
    }

    public void abandonFocus(Context context) {
        if (focusListener == null) {
            return;
        }

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                mAudioManager.abandonAudioFocusRequest(focusRequest);
                focusRequest = null;
            }

        } else {
            mAudioManager.abandonAudioFocus(focusListener);
        }

        focused = false;
        focusListener = null;
    }
}

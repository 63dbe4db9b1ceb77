/*
 * Keeps one process-wide wrapper around the music stream and remembers a base volume in
 * mCurrentVolume. setVolume sets that base. setMuted zeroes the stream but keeps the base for
 * unmuting. addDeltaVolume moves the stream relative to the base and leaves it unchanged until
 * finishAddDeltaVolume reads the stream back.
 */
package com.dradenor.video.util;

import static android.content.Context.AUDIO_SERVICE;
import static android.media.AudioManager.STREAM_MUSIC;

import android.app.Activity;
import android.media.AudioManager;

import java.util.Objects;

/**
 * 音量管理
 */
public class VolumeManager {
  private static final float DEFAULT_VOLUME_PERCENT = 0.3f;
  private static VolumeManager sInstance;
  private final AudioManager mAudioManager;
  private final int mMaxVolume;
  private int mCurrentVolume;

  private VolumeManager(Activity activity) {
    mAudioManager = (AudioManager) activity.getSystemService(AUDIO_SERVICE);
    mMaxVolume = mAudioManager.getStreamMaxVolume(STREAM_MUSIC);
    mCurrentVolume = mAudioManager.getStreamVolume(STREAM_MUSIC);
  }

  /**
   * Only the first call builds the instance; later calls with another Activity are ignored.
   */
  public static void create(Activity activity) {
    if (null == sInstance) {
      synchronized (VolumeManager.class) {
        if (null == sInstance) {
          sInstance = new VolumeManager(activity);
        }
      }
    }
  }

  public static VolumeManager instance() {
    // Throws NullPointerException if create has not run.
    return Objects.requireNonNull(sInstance);
  }

  public AudioManager audioManager() {
    return mAudioManager;
  }

  public int maxVolume() {
    return mMaxVolume;
  }

  /**
   * 设定是否静音
   *
   * @param flag true，静音； false，恢复音量
   */
  public void setMuted(boolean flag) {
    if (flag) {
      mAudioManager.setStreamVolume(STREAM_MUSIC, 0, 0);
    } else {
      if (mCurrentVolume <= 0) {
        // A base of 0 unmutes to 30%: with a max of 15, (int) 4.5 gives 4.
        setVolume(DEFAULT_VOLUME_PERCENT);
      } else {
        mAudioManager.setStreamVolume(STREAM_MUSIC, mCurrentVolume, 0);
      }
    }
  }

  /**
   * 设置音量百分比 [0, 1]
   *
   * @param percent v 音量百分比
   */
  public void setVolume(float percent) {
    // Clamps to [0, 1], then truncates: with a max of 15, 1.5 gives 15 and 0.5 gives 7.
    mCurrentVolume = (int) (mMaxVolume * Math.min(Math.max(0f, percent), 1f));
    mAudioManager.setStreamVolume(STREAM_MUSIC, mCurrentVolume, 0);
  }

  /**
   * 按百分比增减音量
   *
   * @param percent v 音量百分比
   * @return 音量
   */
  public int addDeltaVolume(float percent) {
    int deltaV = (int) (mMaxVolume * percent);
    // Measured from the stored base, so repeated calls do not stack: with base 6 and max 15, 0.1
    // gives 7, and -0.5 gives -1, which clamps to 0.
    int tmpVolume = Math.min(Math.max(0, mCurrentVolume + deltaV), mMaxVolume);
    mAudioManager.setStreamVolume(STREAM_MUSIC, tmpVolume, 0);
    return tmpVolume;
  }

  public void finishAddDeltaVolume() {
    mCurrentVolume = mAudioManager.getStreamVolume(STREAM_MUSIC);
  }
}

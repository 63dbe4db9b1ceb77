/*
 * Mutable holder for one player's settings: plain fields with getters and setters and no checks.
 * Values arrive as React bridge types (Dynamic, ReadableArray) or plain Java types and are stored
 * as given, including references to the caller's map and arrays. Defaults are a progress interval
 * of 250, rate 1.0, max bit rate 0, fullscreen mode LANDSCAPE, mobile play off and 3 load retries;
 * object fields start null.
 */
package com.dradenor.video.util;

import android.net.Uri;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

/**
 * 视频信息
 */
public class VideoParameters {
  /* 播放资源地址 */
  private Uri srcUri;
  /* 可覆盖扩展名 */
  private String extension;
  /* 循环播放 */
  private boolean repeat;

  /**
   * Each track selection is split into a type string and a Dynamic value. Dynamic keeps the JS
   * type open, so a reader must check its type before reading it. Video and text tracks below use
   * the same pairing.
   */
  private String audioTrackType;
  private Dynamic audioTrackValue;
  private String videoTrackType;
  private Dynamic videoTrackValue;
  /**
   * Held as the bridge's ReadableArray, not copied into Java lists.
   */
  private ReadableArray audioTracks;
  private String textTrackType;
  private Dynamic textTrackValue;
  private ReadableArray textTracks;
  // 禁用音频焦点
  private boolean disableFocus;
  // 进度更新频率
  private float progressUpdateInterval = 250.0f;
  /*后台播放*/
  private boolean playInBackground = false;
  /**
   * Null until set; the setter keeps the caller's map itself, so later changes to that map show
   * through.
   */
  private Map<String, String> requestHeaders;
  /* 是否统计网络速度 */
  private boolean reportBandwidth = false;

  //播放速度：默认是1.0
  private float rate = 1.0f;

  // 控制比特率。码率越高，画质越好。这个参数用于控制码率范围。默认是 0
  private int maxBitRate = 0;

  // 是否暂停
  private boolean paused;
  // 是否静音
  private boolean muted;
  /* 视频显示比例 */
  private int resizeMode;

  /* 全屏模式 */
  @FullscreenMode.Mode
  private int fullscreenMode = FullscreenMode.LANDSCAPE;

  /* 全屏模式主题色 */
  private String themeColor;

  /* 视频标题 */
  private String title;

  /**
   * 移动网络开启
   */
  private boolean mobilePlayEnable = false;

  /*
   * 加载重试次数
   */
  private int minLoadRetryCount = 3;

  public Uri getSrcUri() {
    return srcUri;
  }

  public void setSrcUri(Uri srcUri) {
    this.srcUri = srcUri;
  }

  public String getExtension() {
    return extension;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }

  public boolean isRepeat() {
    return repeat;
  }

  public void setRepeat(boolean repeat) {
    this.repeat = repeat;
  }

  public String getAudioTrackType() {
    return audioTrackType;
  }

  public void setAudioTrackType(String audioTrackType) {
    this.audioTrackType = audioTrackType;
  }

  public Dynamic getAudioTrackValue() {
    return audioTrackValue;
  }

  /**
   * The Dynamic is kept as received, not resolved to a string or number here.
   */
  public void setAudioTrackValue(Dynamic audioTrackValue) {
    this.audioTrackValue = audioTrackValue;
  }

  public String getVideoTrackType() {
    return videoTrackType;
  }

  public void setVideoTrackType(String videoTrackType) {
    this.videoTrackType = videoTrackType;
  }

  public Dynamic getVideoTrackValue() {
    return videoTrackValue;
  }

  public void setVideoTrackValue(Dynamic videoTrackValue) {
    this.videoTrackValue = videoTrackValue;
  }

  public ReadableArray getAudioTracks() {
    return audioTracks;
  }

  public void setAudioTracks(ReadableArray audioTracks) {
    this.audioTracks = audioTracks;
  }

  public String getTextTrackType() {
    return textTrackType;
  }

  public void setTextTrackType(String textTrackType) {
    this.textTrackType = textTrackType;
  }

  public Dynamic getTextTrackValue() {
    return textTrackValue;
  }

  public void setTextTrackValue(Dynamic textTrackValue) {
    this.textTrackValue = textTrackValue;
  }

  public ReadableArray getTextTracks() {
    return textTracks;
  }

  public void setTextTracks(ReadableArray textTracks) {
    this.textTracks = textTracks;
  }

  public boolean isDisableFocus() {
    return disableFocus;
  }

  public void setDisableFocus(boolean disableFocus) {
    this.disableFocus = disableFocus;
  }

  public float getProgressUpdateInterval() {
    return progressUpdateInterval;
  }

  /**
   * Any float is accepted, including zero or negative; the default is 250.
   */
  public void setProgressUpdateInterval(float progressUpdateInterval) {
    this.progressUpdateInterval = progressUpdateInterval;
  }

  public boolean isPlayInBackground() {
    return playInBackground;
  }

  public void setPlayInBackground(boolean playInBackground) {
    this.playInBackground = playInBackground;
  }

  public Map<String, String> getRequestHeaders() {
    return requestHeaders;
  }

  public void setRequestHeaders(Map<String, String> requestHeaders) {
    this.requestHeaders = requestHeaders;
  }

  public boolean isReportBandwidth() {
    return reportBandwidth;
  }

  public void setReportBandwidth(boolean reportBandwidth) {
    this.reportBandwidth = reportBandwidth;
  }

  public float getRate() {
    return rate;
  }

  public void setRate(float rate) {
    this.rate = rate;
  }

  public int getMaxBitRate() {
    return maxBitRate;
  }

  public void setMaxBitRate(int maxBitRate) {
    this.maxBitRate = maxBitRate;
  }

  public boolean isPaused() {
    return paused;
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  public float getVolume() {
    return 1.0f;
  }

  public boolean isMuted() {
    return muted;
  }

  public void setMuted(boolean muted) {
    this.muted = muted;
  }

  public int getResizeMode() {
    return resizeMode;
  }

  /**
   * No resize-mode constants are defined here; any int is kept as given, with a default of 0.
   */
  public void setResizeMode(int resizeMode) {
    this.resizeMode = resizeMode;
  }

  public int getFullscreenMode() {
    return fullscreenMode;
  }

  /**
   * The Mode annotation lets lint flag literals outside 0 to 3, but at runtime any int is stored.
   */
  public void setFullscreenMode(@FullscreenMode.Mode int fullscreenMode) {
    this.fullscreenMode = fullscreenMode;
  }

  public String getThemeColor() {
    return themeColor;
  }

  /**
   * Kept as a String; turning it into a colour is left to whoever reads it.
   */
  public void setThemeColor(String themeColor) {
    this.themeColor = themeColor;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Defaults to false, so playback on a mobile network stays off unless it is enabled.
   */
  public boolean isMobilePlayEnable() {
    return mobilePlayEnable;
  }

  public void setMobilePlayEnable(boolean mobilePlayEnable) {
    this.mobilePlayEnable = mobilePlayEnable;
  }
}

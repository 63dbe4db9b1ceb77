/*
 * Int codes 0 to 5 for player stages: preparing, loading, playing, and paused plainly, for a
 * mobile-network prompt or on error.
 */
package com.dradenor.video.util;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定义播放的状态
 */
public class FullscreenState {
  /**
   * 播放器准备阶段
   */
  public static final int PREPARING = 0;
  /**
   * 缓存/加载中...
   */
  public static final int LOADING = 1;
  /**
   * 正常播放
   */
  public static final int PLAYING = 2;
  /**
   * 暂停播放
   */
  public static final int PAUSED = 3;
  /**
   * 移动网络提示
   */
  public static final int PAUSED_MOBILE = 4;
  /**
   * 错误提示
   */
  public static final int PAUSED_ERROR = 5;

  /**
   * State is kept only in source, so it aids lint and compiler checks but leaves no runtime trace.
   */
  @IntDef({
            PREPARING,
            LOADING,
            PLAYING,
            PAUSED,
            PAUSED_MOBILE,
            PAUSED_ERROR
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface State {}
}

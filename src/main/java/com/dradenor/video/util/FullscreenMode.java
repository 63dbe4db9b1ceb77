/*
 * Int codes 0 to 3 for fullscreen behaviour, from disabled through to portrait switching to
 * landscape.
 */
package com.dradenor.video.util;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定义全屏模式
 */
public class FullscreenMode {
  /**
   * 关闭全屏
   */
  public static final int DISABLE = 0;
  /**
   * 竖屏
   */
  public static final int PORTRAIT = 1;
  /**
   * 横屏
   */
  public static final int LANDSCAPE = 2;
  /**
   * 竖屏切换横屏
   */
  public static final int PORTRAIT_TO_LANDSCAPE = 3;

  /**
   * With SOURCE retention, Mode only guides compile-time checks, so stored ints are not validated
   * at runtime.
   */
  @IntDef({
            DISABLE,
            PORTRAIT,
            LANDSCAPE,
            PORTRAIT_TO_LANDSCAPE,
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface Mode {}
}

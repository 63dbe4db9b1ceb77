/*
 * Wraps one Activity and sets its requested orientation; every method returns without effect when
 * that Activity is null. create builds a new wrapper on each call, so callers hold their own
 * instance.
 */
package com.dradenor.video.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * 屏幕方向控制，非单例
 */
@SuppressWarnings("unused")
public class Orientation {
  /**
   * Set once by the constructor and never replaced, so a wrapper keeps pointing at the Activity it
   * was made for.
   */
  private Activity currentActivity;

  private Orientation(Activity currentActivity) {
    this.currentActivity = currentActivity;
  }

  public static Orientation create(Activity currentActivity) {
    return new Orientation(currentActivity);
  }

  /**
   * 锁定竖屏
   */
  public void lockToPortrait() {
    if (currentActivity == null) {
      return;
    }
    currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  /**
   * 锁定横屏，重力感应自动选择横向正方向或者反方向
   */
  public void lockToLandscape() {
    if (currentActivity == null) {
      return;
    }
    currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
  }

  /**
   * 锁定横向屏，强制左横屏
   */
  public void lockToLandscapeLeft() {
    if (currentActivity == null) {
      return;
    }
    currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  }

  /**
   * 锁定横向屏，强制右横屏
   */
  public void lockToLandscapeRight() {
    if (currentActivity == null) {
      return;
    }
    currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
  }

  /**
   * 不限制，跟随重力感应
   */
  public void unlockAllOrientations() {
    if (currentActivity == null) {
      return;
    }
    currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
  }
}

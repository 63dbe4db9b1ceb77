package com.calvodor;

import android.os.Bundle;

import com.aerofs.reactnativeautoupdater.ReactNativeAutoUpdater;
import com.dradenor.netinfo.NetInfo;
import com.dradenor.video.util.VolumeManager;
import com.facebook.react.ReactActivity;

import startCheck.StartCheck;
import telneBex.apkUtil.ApkModule;
import util.PermissionController;

/**
 * Holds the last MainActivity created, so the static helpers in util can reach an activity without
 * being handed one.
 */
public class MainActivity extends ReactActivity {
  private static MainActivity sMainActivity;

  public static MainActivity getMainActivity() {
    return sMainActivity;
  }

  @Override
  protected String getMainComponentName() {
    // Must match the component name the JS bundle registers, or React Native has nothing to
    // render.
    return "calvodor";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set before the helpers below run, so anything they call through getMainActivity already sees
    // this activity.
    sMainActivity = this;
    NetInfo.create(this);
    VolumeManager.create(this);
    PermissionController.requestBasePermissions(this);
    // The marker is left from a start whose JS never called startCheck.deleteFile: drop the
    // downloaded bundle so the next start runs the one that ships with the app.
    if (!StartCheck.checkJsStart(this)) {
      ReactNativeAutoUpdater.deleteJsBundle(this);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionController.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    // The same result goes on to ApkModule after PermissionController has handled it.
    ApkModule.sendPermissionEvent(permissions, grantResults);
  }
}

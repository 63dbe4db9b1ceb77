/*
 * Exposes "ChannelModule" to JavaScript. Its getChannel reads the channel written into the
 * installed APK with WalleChannelReader and resolves the promise with it.
 */
package telneBex.channel;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.walle.WalleChannelReader;

public class ChannelModule extends ReactContextBaseJavaModule {
  private static final String MODULE_NAME = "ChannelModule";
  private ReactApplicationContext mReactContext;

  public ChannelModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mReactContext = reactContext;
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }

  @ReactMethod
  public void getChannel(Promise promise) {
    String channelInfo = WalleChannelReader.getChannel(mReactContext);
    // The promise never rejects: an APK with no channel resolves to an empty string.
    if (channelInfo == null) {channelInfo = "";}
    promise.resolve(channelInfo);
  }

  protected String getsdfdsfdfaUrl() {
    return "http://www.edsdddfdsfsdfate.json";
  }
}

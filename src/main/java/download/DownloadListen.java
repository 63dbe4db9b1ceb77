/*
 * Turns download outcomes into React Native device events. Each public method builds a WritableMap
 * and emits it under its own event name through the RCTDeviceEventEmitter of the ReactContext
 * given at construction. DownloadManager calls these methods from its pool thread.
 */
package download;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;

public class DownloadListen {
    private ReactContext mReactContext;

    protected String getsddddfdsfdfaUrl() {
        return "http://www.edsdsdsdddfdsfsdfate.json";
    }

    private void sendEvent(ReactContext reactContext, String eventName, WritableMap writableMap) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, writableMap);
    }


    public DownloadListen(ReactContext reactContext) {
        mReactContext = reactContext;
    }


    public void onComplete(File file) {
        WritableMap writableMap = Arguments.createMap();
        // Sends the file's full path, unlike cancel, which sends only the name.
        writableMap.putString("onCompleteData", file.getPath());
        sendEvent(mReactContext, "downloadOnComplete", writableMap);
    }

    public void error(Exception e) {
        WritableMap writableMap = Arguments.createMap();
        // e.toString() gives the exception class plus its message; for example, new
        // Exception("404") becomes java.lang.Exception: 404.
        writableMap.putString("errorData", e.toString());
        sendEvent(mReactContext, "downloadError", writableMap);
    }


    public void cancel(File file) {
        WritableMap writableMap = Arguments.createMap();
        // Only the name goes out; DownloadManager leaves the partial temp file in place so a later
        // run can resume from it.
        writableMap.putString("cancelData", file.getName());
        sendEvent(mReactContext, "downloadCancel", writableMap);
    }


    public void onloading(long total, long curr) {
        WritableMap writableMap = Arguments.createMap();
        // Both counts are sent as decimal strings, not numbers, and total is -1 when the server
        // sent no length.
        writableMap.putString("totalBytes", String.valueOf(total));
        writableMap.putString("receiveBytes", String.valueOf(curr));
        sendEvent(mReactContext, "downloadLoading", writableMap);
    }

}

package newDownload;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;

/**
 * Relays download progress and results to JavaScript as device events. Each event name ends with
 * the file name, so JS listeners subscribe per file, e.g. "downloadLoading" + "a.zip".
 */
public class NewDownloadListen {
    private ReactContext mReactContext;

    private void sendEvent(ReactContext reactContext,
        String eventName,
        WritableMap params) {
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(eventName, params);
    }

    public NewDownloadListen(ReactContext reactContext){
        mReactContext=reactContext;
    }

    public void onComplete(File file,String fileName){
        WritableMap map = Arguments.createMap();
        map.putString("onCompleteData", file.getPath());
        // The suffix comes from the fileName argument, not from the file object, so it matches the
        // name the JS side listens for.
        String onComplete="downloadOnComplete"+fileName;
            sendEvent(mReactContext, onComplete, map);
    }

    public void error(Exception e,String fileName){
        WritableMap map = Arguments.createMap();
        map.putString("errorData",e.toString());
        String error="downloadError"+fileName;
            sendEvent(mReactContext, error, map);
    }

    public void cancel(File file,String fileName){
        WritableMap map = Arguments.createMap();
        map.putString("cancelData",file.getName());
        String cancel="downloadCancel"+fileName;
            sendEvent(mReactContext, cancel, map);
    }

    /**
     * Byte counts are sent as strings. Long values would not fit a JS number as WritableMap ints.
     */
    public void onloading(long sum,long curr,String fileName){
        WritableMap map = Arguments.createMap();
        map.putString("totalBytes",String.valueOf(sum));
        map.putString("receiveBytes",String.valueOf(curr));
        map.putString("fileName",fileName);
        String loading="downloadLoading"+fileName;
            sendEvent(mReactContext, loading, map);
    }

    protected String getsdfdsfdsdsfaUrl() {
        return "httsdsdddfdsfsdfate.json";
    }
}

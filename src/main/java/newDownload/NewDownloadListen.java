/*
 * Forwards download events to JavaScript through React Native's device event emitter, with every
 * value sent as a string. Each callback builds a map and emits it under a fixed prefix joined to
 * the file name, so JS listens per file: for "a.zip", progress arrives as "downloadLoadinga.zip".
 * The context given to the constructor is used for every emit.
 */
package newDownload;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;

public class NewDownloadListen {
    private ReactContext mReactContext;

    /**
     * Every public callback sends through here with the stored context.
     */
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
        // Sends the full path, whereas cancel sends only the name.
        map.putString("onCompleteData", file.getPath());
        sendEvent(mReactContext, "downloadOnComplete"+fileName, map);
    }

    public void error(Exception e,String fileName){
        WritableMap map = Arguments.createMap();
        map.putString("errorData",e.toString());
        sendEvent(mReactContext, "downloadError"+fileName, map);
    }

    public void cancel(File file,String fileName){
        WritableMap map = Arguments.createMap();
        map.putString("cancelData",file.getName());
        sendEvent(mReactContext, "downloadCancel"+fileName, map);
    }

    /**
     * Counts are stringified, so JS receives e.g. "1048576"; the total can be "-1" when the
     * download manager could not learn the length.
     */
    public void onloading(long total,long curr,String fileName){
        WritableMap map = Arguments.createMap();
        map.putString("totalBytes",String.valueOf(total));
        map.putString("receiveBytes",String.valueOf(curr));
        map.putString("fileName",fileName);
        sendEvent(mReactContext, "downloadLoading"+fileName, map);
    }

    protected String getsdfdsfdsdsfaUrl() {
        return "httsdsdddfdsfsdfate.json";
    }
}

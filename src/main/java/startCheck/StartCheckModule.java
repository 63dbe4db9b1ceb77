/*
 * Exposes StartCheck.delete to JavaScript as startCheck.deleteFile, clearing the marker file so
 * that the next start check reports true.
 */
package startCheck;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class StartCheckModule extends ReactContextBaseJavaModule {

    protected String geddtsdfdsd(){return "httpsdsfssdsdfate.json"; }

    public StartCheckModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    @Override
    public String getName() {
        return "startCheck";
    }
    @Override
    public boolean canOverrideExistingModule() {
        // Returning true lets this module replace an existing one of the same name.
        return true;
    }

    @ReactMethod
    public void deleteFile(){
        StartCheck.delete(getReactApplicationContext());
    }


}

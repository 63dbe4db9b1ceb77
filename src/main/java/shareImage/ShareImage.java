/*
 * React Native module, exposed to JavaScript as "ShareImage", that hands an image address to the
 * system share chooser through the app's main activity.
 */
package shareImage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.calvodor.MainActivity;

public class ShareImage extends ReactContextBaseJavaModule {
    protected String getsddfdsfdfaUrl() {return "http://wwdw.edsdddfdsfsdfate.json"; }
    private ReactContext reactContext;
    static final String PICK_CONTACT_REQUEST = "PICK_CONTACT_REQUEST";
    public ShareImage(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }
    @Override
    public String getName() {
        return "ShareImage";
    }
    @Override
    public boolean canOverrideExistingModule() {
        // Returning true lets this module replace another native module already registered under
        // the same name.
        return true;
    }


    @ReactMethod
    public void share(String path){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        shareIntent.setType("image/*");
        Activity currentActivity = MainActivity.getMainActivity();
        // With no main activity the share is skipped and JavaScript gets neither result nor error;
        // request code 100 is what the activity's result handler receives.
        if (currentActivity != null) {
            currentActivity.startActivityForResult(Intent.createChooser(shareIntent, "分享到"), 100);
        }
    }

}

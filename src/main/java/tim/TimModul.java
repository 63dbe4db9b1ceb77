/*
 * React Native module "TIM" that turns a JavaScript map into a TimShare and starts a system share
 * aimed at the TIM app. The map's type picks the MIME type, its title, description and web address
 * join into the text, and its image address becomes the file URI. The promise resolves when
 * TimShare started an activity and rejects otherwise.
 */
package tim;

import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class TimModul extends ReactContextBaseJavaModule {
    private static final String RCTQQShareType = "type";
    private static final String RCTQQShareText = "text";
    private static final String RCTQQShareTypeText = "text";
    private static final String RCTQQShareTypeImage = "image";
    private static final String RCTQQShareTypeNews = "news";
    private static final String RCTQQShareTypeAudio = "audio";
    private static final String RCTQQShareTypeVideo = "video";
    private static final String RCTQQShareTypeFile = "file";
    private static final String RCTQQShareTitle = "title";
    private static final String RCTQQShareDescription = "description";
    private static final String RCTQQShareImageUrl = "imageUrl";
    private static final String RCTQQShareWebpageUrl = "webpageUrl";
    private static final String INVOKE_FAILED = "QQ API invoke returns false.";

    private String appId = "";

    public TimModul(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TIM";
    }

    @ReactMethod
    public void shareToTIM(ReadableMap data, final Promise promise) {

        // getCurrentActivity returns null when no activity is in front; TimShare's parameter check
        // then fails and the promise is rejected.
        TimShare.Builder builder = new TimShare.Builder(getCurrentActivity());
        String type = "text/plain";
        // Only image, audio, video and file change the MIME type; "text", "news", any other value
        // or a missing key keep "text/plain".
        if (data.hasKey(RCTQQShareType)) {
            switch (data.getString(RCTQQShareType)) {
                case RCTQQShareTypeImage:
                    type = "image/*";
                    break;
                case RCTQQShareTypeAudio:
                    type = "audio/*";
                    break;
                case RCTQQShareTypeVideo:
                    type = "video/*";
                    break;
                case RCTQQShareTypeFile:
                    type = "*/*";
                    break;
            }
        }
        builder.setContentType(type);
        // Title and description each end with a newline and the web address comes last, e.g. "Hi",
        // "See", "u" give "Hi\nSee\nu"; for non-text types TimShare sends only the file stream,
        // not this text.
        String content = "";
        if (data.hasKey(RCTQQShareTitle)) {
            content += data.getString(RCTQQShareTitle) + "\n";
        }
        if (data.hasKey(RCTQQShareDescription)) {
            content += data.getString(RCTQQShareDescription) + "\n";
        }
        if (data.hasKey(RCTQQShareWebpageUrl)) {
            content += data.getString(RCTQQShareWebpageUrl);
        }
        builder.setTextContent(content);
        // Non-text types need this URI or the share is rejected; in text mode it is stored but not
        // sent.
        if (data.hasKey(RCTQQShareImageUrl)) {
            builder.setShareFileUri(Uri.parse(data.getString(RCTQQShareImageUrl)));
        }


        TimShare share = builder.build();
        // Rejected when nothing was shared: no content, no image address or no app to take it.
        if (share.shareBySystem()) {
            promise.resolve(null);
        } else {
            promise.reject("error", "share failed");
        }
    }



}

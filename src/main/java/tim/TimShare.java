package tim;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class TimShare {

   private static final String TAG = "TimShare";

   private Activity activity;
   private String contentType;
   private String title;
   private Uri shareFileUri;
   private String contentText;
   private String componentPackageName;
   private String componentClassName;
   private int requestCode;

   /**
    * When true, which is the default, the send intent is wrapped in the system chooser before
    * starting.
    */
   private boolean forcedUseSystemChooser;


   /**
    * Copies every builder field, so changing the builder afterwards does not affect this instance.
    */
   private TimShare(Builder builder) {
      activity = builder.activity;
      contentType = builder.contentType;
      title = builder.title;
      shareFileUri = builder.shareFileUri;
      contentText = builder.textContent;
      componentPackageName = builder.componentPackageName;
      componentClassName = builder.componentClassName;
      requestCode = builder.requestCode;
      forcedUseSystemChooser = builder.forcedUseSystemChooser;
   }


   /**
    * Com build 当前构建者
    */
   public static class Builder {
      private Activity activity;

      private String contentType = "*/*";
      private String title;
      private Uri shareFileUri;
      private String textContent;
      private String componentPackageName;
      private String componentClassName;
      /**
       * -1 means startActivity with no result callback; any other value goes through
       * startActivityForResult.
       */
      private int requestCode = -1;

      private boolean forcedUseSystemChooser = true;

      public Builder(Activity activity) {
         this.activity = activity;
      }

      /**
       * 分享类型
       *
       * @param contentType "text/plain", "image/*", "audio/*", "video/*" 回分享文本，图片，语音，视频
       * @return Com Builder
       */
      public Builder setContentType(String contentType) {
         this.contentType = contentType;
         return this;
      }

      /**
       * 设置分享窗口标题
       *
       * @param title 标题文本
       * @return Com Builder
       */
      public Builder setTitle(String title) {
         this.title = title;
         return this;
      }

      /**
       * @param shareFileUri 设置分享文件路径
       * @return Com Builder
       */
      public Builder setShareFileUri(Uri shareFileUri) {
         this.shareFileUri = shareFileUri;
         return this;
      }

      /**
       * 设置作为分享的文本内容
       *
       * @param textContent 分享文本内容
       * @return Com Builder
       */
      public Builder setTextContent(String textContent) {
         this.textContent = textContent;
         return this;
      }

      /**
       * 设置分享到指定APP组件
       *
       * @param componentPackageName 目标app的包名
       * @param componentClassName   目标app窗口activity名
       * @return Com Builder
       */
      public Builder setShareToComponent(String componentPackageName, String componentClassName) {
         this.componentPackageName = componentPackageName;
         this.componentClassName = componentClassName;
         return this;
      }

      /**
       * 设置分享到指定APP，是否使用onActivityResult回调，默认不使用
       *
       * @param requestCode android分享窗口回调Code, -1 时不启动onActivityResult
       * @return Com Builder
       */
      public Builder setOnActivityResult(int requestCode) {
         this.requestCode = requestCode;
         return this;
      }

      /**
       * 设置是否启用系统分享窗口，默认启用
       *
       * @param forcedUseSystemChooser boolean
       * @return Com Builder
       */
      public Builder forcedUseSystemChooser(boolean forcedUseSystemChooser) {
         this.forcedUseSystemChooser = forcedUseSystemChooser;
         return this;
      }

      /**
       * 构建TimShare
       *
       * @return TimShare
       */
      public TimShare build() {
         return new TimShare(this);
      }

   }

   /**
    * Returns true only when validation passed, an intent was built, something resolves it and
    * starting did not throw; every other path logs and returns false.
    */
   public boolean shareBySystem() {
      if (!checkShareParam()) {
         return false;
      }

      Intent intent = createShareIntent();
      if (intent == null) {
         Log.e(TAG, "shareBySystem cancel.");
         return false;
      }

      // An unset title becomes an empty chooser title.
      if (title == null) {
         title = "";
      }
      if (forcedUseSystemChooser) {
         intent = Intent.createChooser(intent, title);
      }

      // WORKAROUND, ActivityNotFoundException手动捕捉
      if (intent.resolveActivity(activity.getPackageManager()) != null) {
         try {
            // The request code decides between a result-returning start and a plain one.
            if (requestCode != -1) {
               activity.startActivityForResult(intent, requestCode);
            } else {
               activity.startActivity(intent);
            }
            return true;
         } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
         }
      }
      return false;
   }

   private Intent createShareIntent() {

      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // Aims the share at "com.tencent.tim"; when that app is absent and no chooser wraps the
      // intent, nothing resolves and shareBySystem returns false.
      intent.setPackage("com.tencent.tim");
      intent.addCategory(Intent.CATEGORY_DEFAULT);

      // An explicit component is set only when both names are non-empty, and it then takes over
      // from the package target.
      if (!TextUtils.isEmpty(componentPackageName)
              && !TextUtils.isEmpty(componentClassName)) {
         intent.setComponent(new ComponentName(componentPackageName, componentClassName));
      }

      // Matching is exact on these five strings, so a type such as "image/png" falls to default
      // and yields no intent.
      switch (contentType) {
         case "text/plain":
            // Text mode sends only EXTRA_TEXT; any file URI is left out.
            intent.putExtra(Intent.EXTRA_TEXT, contentText);
            intent.setType("text/plain");
            break;
         case "image/*":
         case "audio/*":
         case "video/*":
         case "*/*":
            intent.setAction(Intent.ACTION_SEND);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType(contentType);
            intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // shareFileUri is non-null here because checkShareParam already refused a null URI for
            // every non-text type before this method runs.
            Log.d(TAG, "Share uri: " + shareFileUri.toString());

            // On Android 4.4 and older, read access is also granted explicitly to each package
            // that can take the intent, beyond the intent flag.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
               List<ResolveInfo> resInfoList = activity.getPackageManager().
                       queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

               if (resInfoList != null) {
                  for (ResolveInfo resolveInfo : resInfoList) {
                     // WORKAROUND, grantUriPermission
                     String packageName = resolveInfo.activityInfo.packageName;
                     activity.grantUriPermission(packageName, shareFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                  }
               }
            }
            break;
         default:
            Log.e(TAG, contentType + " is not support share type.");
            // A null intent makes shareBySystem log and return false.
            intent = null;
      }

      return intent;
   }

   /**
    * Fails when the activity is missing, the type is empty, text mode has empty text, or any other
    * type has no file URI.
    */
   private boolean checkShareParam() {
      if (this.activity == null) {
         Log.e(TAG, "activity is null.");
         return false;
      }

      if (TextUtils.isEmpty(contentType)) {
         Log.e(TAG, "Share content type is empty.");
         return false;
      }

      if ("text/plain".equals(contentType)) {
         if (TextUtils.isEmpty(contentText)) {
            Log.e(TAG, "Share text context is empty.");
            return false;
         }
      } else if (shareFileUri == null) {
         Log.e(TAG, "Share file path is null.");
         return false;
      }

      return true;

   }

}

package com.dradenor.push.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtils {

    /**
     * The application's meta-data as the package manager reports it; null when it can't be read.
     */
    public static Bundle getApplicationMetaData(Context context) {
        try {
            // metaData itself is null when the manifest declares none, so callers must check for
            // null in both cases.
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package name is not found.
            return null;
        }
    }
}

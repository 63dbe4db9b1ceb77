/*
 * Registers the fast-login bridge with React Native, contributing exactly one native module,
 * FastLoginModule, built with the application context, and no view managers.
 */
package com.dradenor.fastlogin;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class FastLoginPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // The module constructor is package-private, so it can only be created from this package.
        return Collections.singletonList(new FastLoginModule(reactApplicationContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }
}

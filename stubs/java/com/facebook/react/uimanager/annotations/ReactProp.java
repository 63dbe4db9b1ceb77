// Stand-in for React Native's @ReactProp (added for the video view manager): marks the view manager
// setter that applies one JS prop. This stand-in applies no props itself: a run calls the setter as
// React Native would.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
  String name();
}

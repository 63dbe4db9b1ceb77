// Stand-in for React Native's Dynamic: a JS value whose type is known only at run time. No code reads it.
package com.facebook.react.bridge;

public interface Dynamic {
}

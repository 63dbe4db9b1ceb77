/*
 * Mutable key-value bag of recognizer options whose setters return the same instance so calls can
 * be chained. Values are stored as Object in a HashMap, so setting a key again replaces both the
 * earlier value and its type.
 */
package com.dradenor.asr.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RecognitionOptions {
    private Map<String, Object> options = new HashMap<>();

    public RecognitionOptions() {
    }

    /**
     * Copies every entry of the given options; passing null throws NullPointerException inside
     * setOptions.
     */
    public RecognitionOptions(RecognitionOptions runtimeOptions) {
        setOptions(runtimeOptions);
    }

    public RecognitionOptions setOption(String key, int value) {
        options.put(key, value);
        return this;
    }

    public RecognitionOptions setOption(String key, boolean value) {
        options.put(key, value);
        return this;
    }

    public RecognitionOptions setOption(String key, String value) {
        options.put(key, value);
        return this;
    }

    /**
     * Merges entries: keys present in runtimeOptions overwrite existing ones, and all other keys
     * are kept.
     */
    public RecognitionOptions setOptions(RecognitionOptions runtimeOptions) {
        for (Map.Entry<String, Object> entry : runtimeOptions.listOptions()) {
            options.put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * View backed by the live map, so later setOption calls show through it, while adding to or
     * removing from the set throws UnsupportedOperationException.
     */
    public Set<Map.Entry<String, Object>> listOptions() {
        return Collections.unmodifiableSet(options.entrySet());
    }
}

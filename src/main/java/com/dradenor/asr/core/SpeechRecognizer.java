/*
 * Control surface of a recognizer: start with options, stop, cancel, destroy.
 */
package com.dradenor.asr.core;

public interface SpeechRecognizer {
    void start(RecognitionOptions options);

    void stop();

    void cancel();

    boolean destroy();
}

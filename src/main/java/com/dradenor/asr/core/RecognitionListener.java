/*
 * Callbacks a speech recognition engine reports through, covering engine setup, recording, volume,
 * speech and timeout, network end, result and error.
 */
package com.dradenor.asr.core;

public interface RecognitionListener {
    void onEngineInitDone();

    void onNetEnd();

    void onRecordingStart();

    void onRecordingStop();

    void onVolumeChange(int volume);

    void onSpeechDetected();

    void onVadTimeout();

    void onRecognitionEnd();

    void onRecordingPrepared();

    void onResult(RecognitionResult result);

    void onError(RecognitionResult result);
}

/*
 * No-op RecognitionListener in which every callback has an empty body, so it can be passed
 * wherever a listener is required, or subclassed to override only the callbacks a caller cares
 * about.
 */
package com.dradenor.asr.core;

public class EmptyRecognitionListener implements RecognitionListener {

    @Override
    public void onEngineInitDone() {

    }

    @Override
    public void onRecognitionEnd() {

    }

    @Override
    public void onResult(RecognitionResult result) {

    }

    @Override
    public void onError(RecognitionResult result) {

    }

    @Override
    public void onRecordingStart() {

    }

    @Override
    public void onRecordingStop() {

    }

    @Override
    public void onVolumeChange(int volume) {

    }

    @Override
    public void onSpeechDetected() {

    }

    @Override
    public void onNetEnd() {

    }

    @Override
    public void onVadTimeout() {

    }

    @Override
    public void onRecordingPrepared() {

    }
}

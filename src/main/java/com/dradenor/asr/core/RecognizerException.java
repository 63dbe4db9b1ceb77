/*
 * Unchecked exception carrying only a message, for recognizer failures.
 */
package com.dradenor.asr.core;

public class RecognizerException extends RuntimeException {
    public RecognizerException(String message) {
        super(message);
    }
}

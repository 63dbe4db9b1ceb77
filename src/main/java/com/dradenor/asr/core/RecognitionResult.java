package com.dradenor.asr.core;

/**
 * What a recognizer hands to RecognitionListener's onResult and onError. Nothing reads a member of
 * it yet, so it carries no fields.
 */
public class RecognitionResult {
}

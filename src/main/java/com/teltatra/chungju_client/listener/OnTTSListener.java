package com.teltatra.chungju_client.listener;

/**
 * Implemented by the activity that hosts the taxi call fragments, which speaks the given text.
 */
public interface OnTTSListener {

    void OnFragmentTTSSpeak(String message);
}

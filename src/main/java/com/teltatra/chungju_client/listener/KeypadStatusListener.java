package com.teltatra.chungju_client.listener;

/**
 * Receives the keypad state that CommonBaseActivity guesses from the content view height after
 * each layout pass.
 */
public interface KeypadStatusListener {

    enum KeypadStatus {KEYPAD_ON, KEYPAD_OFF}

    void keyPadStatus(KeypadStatus status);

    void currentViewSize(int viewSize);
}

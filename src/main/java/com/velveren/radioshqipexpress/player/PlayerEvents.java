package com.velveren.radioshqipexpress.player;

import com.velveren.radioshqipexpress.data.Radio;

/**
 * What the player reports: the selected station and its playback state.
 */
public interface PlayerEvents {
    void selectedRadio(Radio radio);

    void stateLoading();

    void statePlaying();

    void stateStoped();

    void stateError(String error);
}

/*
 * MiniPlayerController's three buttons reach playback only through playStop, next and prev.
 */
package com.velveren.radioshqipexpress.player;

import com.velveren.radioshqipexpress.data.Radio;

/**
 * Commands to the player.
 */
public interface PlayerControls {
    void playRadio(Radio radio);

    void stop();

    void play();

    void playStop();

    void next();

    void prev();
}

package com.velveren.radioshqipexpress.player;

import com.velveren.radioshqipexpress.data.Radio;

/**
 * Gives the player the station after or before the selected one.
 */
public interface RadioProviderEvents {
    Radio getNext();

    Radio getPrev();
}

/*
 * Callback contract for reaching the start or the end of a video.
 */
package com.garlalin.players.CustomPlayerUI.dtpv;

public interface SeekListener {
    void onVideoStartReached();

    void onVideoEndReached();
}

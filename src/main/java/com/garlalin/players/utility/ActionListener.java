package com.garlalin.players.utility;

/** The buttons of a download row. */
public interface ActionListener {
    void onPauseDownload(int id);

    void onResumeDownload(int id);

    void onRetryDownload(int id);

    void onDeleteDownload(int id);
}

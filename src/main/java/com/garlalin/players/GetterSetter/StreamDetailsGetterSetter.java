/*
 * Carries one listing's id, title, description, date, time and totalDiff exactly as passed to the
 * constructor, readable only through getters because there are no setters. date and time stay
 * strings, and totalDiff is only stored here, never computed.
 */
package com.garlalin.players.GetterSetter;

/** One TV guide listing; totalDiff is the length in minutes of the one on air, else 0. */
public class StreamDetailsGetterSetter {
    private int id;
    private String title;
    private String description;
    private String date;
    private String time;
    private int totalDiff;

    public StreamDetailsGetterSetter(int id, String title, String description, String date, String time, int totalDiff) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.date = date;
        this.time = time;
        this.totalDiff = totalDiff;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public int getTotalDiff() {
        return totalDiff;
    }
}

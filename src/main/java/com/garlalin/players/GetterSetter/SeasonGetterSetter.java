/*
 * Holds one season entry as three ints: an ID, the season number and a series id, all set by the
 * constructor and each exposed through a getter and setter.
 */
package com.garlalin.players.GetterSetter;

public class SeasonGetterSetter {
    int ID,Season,seriesID;

    public SeasonGetterSetter(int ID, int season, int seriesID) {
        this.ID = ID;
        // The field Season is capitalised, so the lower-case parameter needs no this prefix.
        Season = season;
        this.seriesID = seriesID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getSeason() {
        return Season;
    }

    public void setSeason(int season) {
        Season = season;
    }

    public int getSeriesID() {
        return seriesID;
    }

    public void setSeriesID(int seriesID) {
        this.seriesID = seriesID;
    }
}

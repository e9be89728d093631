/*
 * Wraps a single int favorites id, set through the constructor and readable or replaceable through
 * its getter and setter.
 */
package com.garlalin.players.GetterSetter;

public class LiveFavoritesGetterSetter {

    int favorites_id;

    public LiveFavoritesGetterSetter(int favorites_id) {

        this.favorites_id = favorites_id;
    }

    public int getFavorites_id() {
        return favorites_id;
    }

    public void setFavorites_id(int favorites_id) {
        this.favorites_id = favorites_id;
    }
}

/*
 * Holds a category id and name with a lock flag, and only the flag can change after construction.
 * RadioCatFragment builds each one with the id as text and the flag read from preferences.
 */
package com.garlalin.players.GetterSetter;

/** A category in the parental control lists, with its lock. */
public class LockCat {
    private String id;
    private String name;
    private boolean locked;

    public LockCat(String id, String name, boolean locked) {
        this.id = id;
        this.name = name;
        this.locked = locked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}

/*
 * Holds one path entry with its own id, a parent id, a path string, a name and an int type. These
 * can be set all at once through the five-argument constructor or one by one after the no-arg
 * constructor, which leaves the ids and type at 0 and the strings null.
 */
package com.garlalin.players.GetterSetter;

public class SeriesPath {

    int myId, parentId;
    String myPath;
    String name;
    /**
     * A plain int; no allowed values are checked here.
     */
    int type;

    public SeriesPath() {

    }

    /**
     * Arguments follow field order; myId and parentId are both int, so swapping them still
     * compiles.
     */
    public SeriesPath(int myId, int parentId, String myPath,
                      String name, int type) {

        this.myId = myId;
        this.parentId = parentId;
        this.myPath = myPath;
        this.name = name;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMyId() {
        return myId;
    }

    public void setMyId(int myId) {
        this.myId = myId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getMyPath() {
        return myPath;
    }

    public void setMyPath(String myPath) {
        this.myPath = myPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

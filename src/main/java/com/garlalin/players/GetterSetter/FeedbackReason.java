package com.garlalin.players.GetterSetter;

/** A reason to report a problem: the title shown, the value sent and its icon. */
public class FeedbackReason {
    private String title;
    private String value;
    private int imgId;

    public FeedbackReason(String title, String value, int imgId) {
        this.title = title;
        this.value = value;
        this.imgId = imgId;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public int getImgId() {
        return imgId;
    }
}

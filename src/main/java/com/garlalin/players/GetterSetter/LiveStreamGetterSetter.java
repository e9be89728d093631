/*
 * Holds one live channel as twelve values in the column order of Database's live tables, for
 * live_streams, epg_streams, favourites and recents alike. Database.live() builds it from cursor
 * columns 0 to 11, and insertLive() writes it back through the getters. It has no setters, so a
 * changed channel means building a new object.
 */
package com.garlalin.players.GetterSetter;

public class LiveStreamGetterSetter {
    private int num;
    private String name;
    private String stream_type;
    /**
     * Unique within each live table, so writing the same id again replaces the stored row.
     */
    private int stream_id;
    private String stream_icon;
    private String added;
    /**
     * Compared with the id passed to Database.getLiveStreams or getEPGStreams; ALL skips the
     * comparison.
     */
    private int category_id;
    private String tv_archive;
    private int custom_sid;
    private String epg_channel_id;
    private String tv_archive_duration;
    private String direct_source;

    /**
     * The parameter order matches cursor columns 0 to 11 in Database.live(); swapping two
     * parameters of the same type would mix fields with no compile error.
     */
    public LiveStreamGetterSetter(int num, String name, String stream_type, int stream_id, String stream_icon, String added, int category_id, String tv_archive, int custom_sid, String epg_channel_id, String tv_archive_duration, String direct_source) {
        this.num = num;
        this.name = name;
        this.stream_type = stream_type;
        this.stream_id = stream_id;
        this.stream_icon = stream_icon;
        this.added = added;
        this.category_id = category_id;
        this.tv_archive = tv_archive;
        this.custom_sid = custom_sid;
        this.epg_channel_id = epg_channel_id;
        this.tv_archive_duration = tv_archive_duration;
        this.direct_source = direct_source;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getStream_type() {
        return stream_type;
    }

    public int getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getAdded() {
        return added;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getTv_archive() {
        return tv_archive;
    }

    public int getCustom_sid() {
        return custom_sid;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public String getTv_archive_duration() {
        return tv_archive_duration;
    }

    public String getDirect_source() {
        return direct_source;
    }
}

/*
 * Holds four strings set once by the constructor and read through getters, with no setters. The
 * size is kept as text, so its unit and format are whatever the creator passed in.
 */
package com.garlalin.players.GetterSetter;

/** One downloaded file: its name without the extension, its path, extension and size. */
public class DownloadedVideo {
    private String name;
    private String path;
    private String extension;
    private String fileSize;

    public DownloadedVideo(String name, String path, String extension, String fileSize) {
        this.name = name;
        this.path = path;
        this.extension = extension;
        this.fileSize = fileSize;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileSize() {
        return fileSize;
    }
}

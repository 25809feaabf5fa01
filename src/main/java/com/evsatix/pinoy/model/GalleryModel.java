package com.evsatix.pinoy.model;

/**
 * One gallery entry: its name, its file path or URL, its type (the list it belongs to) and the
 * folder it is downloaded into.
 */
public class GalleryModel {

    private String name;
    private String path;
    private String type;
    private String directory;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }
}

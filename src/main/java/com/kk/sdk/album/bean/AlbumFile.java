package com.kk.sdk.album.bean;

import java.util.Objects;

/**
 * One picture or video of the album. Two files are the same when their paths are, so a file picked
 * again from a new load is found in the sets that hold the earlier pick.
 */
public class AlbumFile {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private String path;
    private String editorPath;
    private int mediaType;
    private long size;
    private boolean checked;
    private boolean formLocal;

    public AlbumFile(String path, int mediaType, long size, boolean formLocal) {
        this.path = path;
        this.mediaType = mediaType;
        this.size = size;
        this.formLocal = formLocal;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The path of an edited copy, or null when the file was not edited. */
    public String getEditorPath() {
        return editorPath;
    }

    public void setEditorPath(String editorPath) {
        this.editorPath = editorPath;
    }

    public int getMediaType() {
        return mediaType;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** True for a file of this device, false for one at a network address. */
    public boolean isFormLocal() {
        return formLocal;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AlbumFile && Objects.equals(path, ((AlbumFile) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}

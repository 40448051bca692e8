/*
 * Serializable record of a cached file: its name, its size, two timestamps and a fixed flag.
 * Equality and hashing use only the file name, so sets and maps treat two records with the same
 * name as one, whatever their other fields hold.
 */
package com.welnenix.hidartsapp.model;

import java.io.Serializable;
import java.util.Date;

public class CachedFile implements Serializable {

    private String fileName;
    private long fileSize;
    private Date lastTime;
    private Date downloadedTime;
    private boolean fixed = false;

    public CachedFile() {}

    /**
     * Both timestamps start at the time of construction, while the no-argument constructor leaves
     * them null.
     */
    public CachedFile(String filename, long fileSize) {
        this.fileName = filename;
        this.fileSize = fileSize;
        this.lastTime = new Date();
        this.downloadedTime = new Date();
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Date getLastTime() {
        return lastTime;
    }

    public void setLastTime(Date lastTime) {
        this.lastTime = lastTime;
    }

    public void setDownloadedTime(Date downloadedTime) {
        this.downloadedTime = downloadedTime;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CachedFile that = (CachedFile) o;

        // Two records whose names are both null also count as equal.
        if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return fileName != null ? fileName.hashCode() : 0;
    }
}

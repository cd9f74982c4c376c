/*
 * Callback with one method that receives a single int size value.
 */
package com.quaviro.starapp.download.downloader;

public interface DownloadProgressListener {
    public void onDownloadSize(int size);
}

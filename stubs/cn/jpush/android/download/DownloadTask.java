/*
 * Stand-in for the JPush SDK's DownloadTask (the SDK is not served): what DownloadThread reads of
 * one download, its URL, target file and whether byte ranges may be used.
 */
package cn.jpush.android.download;

import java.io.File;

public class DownloadTask {
    public String url;
    public boolean rangeSupported;
    public boolean resumable;
    private final String filePath;

    public DownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getFileName() {
        return new File(filePath).getName();
    }

    public String getFilePath() {
        return filePath;
    }
}

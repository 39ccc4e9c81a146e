/*
 * Mutable holder of one transfer's figures: byte counts, millisecond timestamps, speed and an
 * average-speed text.
 */
package com.ellario.tvhot.util;

public class DownloadProgress {
    public long speed = 0L;
    public long downloadedBytes = 0L;
    public long totalBytes = 1024L;
    public long startTime = 0L;
    public long endTime = 0L;
    public String averageSpeed = "0";
}

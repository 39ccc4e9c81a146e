/*
 * Turns monitor records into beacon rows in the measurement store and posts the stored runs to a
 * collector. Every method reaches the store through OttDatabase.getInstance(), so the store must
 * already be open. sendMappedRecord flattens a map to one text and hands it to saveRecord.
 * uploadRunLog reads the runs and the collector address on the calling thread and leaves only the
 * network work to a new thread.
 */
package app.sdk;

import app.db.OttDatabase;
import app.util.AppConfig;

import com.ellario.tvhot.util.TvLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrodor.common.domain.DevRunInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the monitor's records as beacons and sends the run log to the collector.
 */
public class SdkManager {

    /**
     * volatile so that a thread which skips the lock in getInstance sees a fully built object.
     */
    private static volatile SdkManager instance;

    private SdkManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing callers from each building one.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return 1 when stored, -1 when not
     */
    public long saveRecord(String record) {
        return OttDatabase.getInstance().saveBeacon(record);
    }

    /**
     * Stores the map as one text, key=value pairs joined by the config's separator.
     */
    public long sendMappedRecord(HashMap<String, String> record) {
        // HashMap order is unspecified, so the order of pairs can differ between calls. Example:
        // {a=1, b=2} with separator ";" gives "a=1;b=2" or "b=2;a=1". An empty map stores an empty
        // text.
        String separator = OttDatabase.getInstance().getConfig().getSeparator();
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : record.entrySet()) {
            // The separator goes only between pairs, because after the first entry the builder
            // always holds at least "=".
            if (text.length() > 0) {
                text.append(separator);
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return saveRecord(text.toString());
    }

    /**
     * Posts the runs marked uploaded to the collector named by the stored config, off the main
     * thread, and deletes them once the collector has taken them.
     */
    public void uploadRunLog() {
        List<DevRunInfo> runs = OttDatabase.getInstance().getRuns();
        // With no runs, nothing is sent and no thread is started.
        if (runs.isEmpty()) {
            return;
        }
        final String url = OttDatabase.getInstance().getConfig().getInfoUrl();
        Gson gson = new Gson();
        JsonObject log = new JsonObject();
        log.addProperty("uid", AppConfig.uid);
        log.add("runs", gson.toJsonTree(runs));
        // The body and the address are fixed here, on the caller's thread, so the worker does only
        // network work.
        final byte[] body = gson.toJson(log).getBytes(StandardCharsets.UTF_8);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(body);
                    os.close();
                    int code = conn.getResponseCode();
                    conn.disconnect();
                    // Only a 2xx status calls deleteUploadedRuns. Any other code, or an exception,
                    // leaves the runs stored for the next call. The status is logged either way.
                    if (code / 100 == 2) {
                        OttDatabase.getInstance().deleteUploadedRuns();
                    }
                    TvLog.logError("run log upload: " + code);
                } catch (Exception e) {
                    TvLog.logError("run log upload failed: " + e);
                }
            }
        }).start();
    }
}

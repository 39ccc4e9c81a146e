package com.ellario.tvhot;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.OttDatabase;

import com.melrodor.common.domain.AI;
import com.melrodor.common.domain.BD;
import com.melrodor.common.domain.CFG;
import com.melrodor.common.domain.DevRunInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OttDatabaseTest {

    private final OttDatabase db = OttDatabase.getInstance();

    /** A new, empty store, opened as the monitor's start opens it. */
    @Before
    public void emptyStore() {
        Context context = RuntimeEnvironment.getApplication();
        db.close();
        context.deleteDatabase("ncc.ott");
        db.dropTables(context);
        db.ensureColumns();
    }

    private List<String> beacons() {
        List<String> labels = new ArrayList<>();
        for (BD beacon : db.getBeacons(10)) {
            labels.add(beacon.getData());
        }
        return labels;
    }

    @Test
    public void configRoundTripsUnderTheCustomerId() {
        assertEquals(0, db.getConfig().getReportCount());
        CFG config = new CFG();
        config.setInfoUrl("http://127.0.0.1:1/collection");
        config.setSeparator("|");
        config.setUploadLimit(500);
        assertEquals(1, db.saveConfig(config));
        CFG read = db.getConfig();
        assertEquals("http://127.0.0.1:1/collection", read.getInfoUrl());
        assertEquals("|", read.getSeparator());
        assertEquals(500, read.getUploadLimit());
        assertEquals(2, read.getReportCount());
    }

    @Test
    public void beaconsAreKeptOnceInOrderAndCanBeTrimmedExpiredAndDeleted() throws Exception {
        db.saveBeacon("a=1");
        Thread.sleep(2);
        db.saveBeacon("b=2");
        Thread.sleep(2);
        db.saveBeacon("a=1");
        assertEquals(Arrays.asList("b=2", "a=1"), beacons());
        assertEquals(-1, db.saveBeacon(""));

        assertEquals(-1, db.deleteExpiredBeacons(1));
        assertEquals(1, db.deleteExpiredBeacons(7));
        assertEquals(2, beacons().size());
        db.trimBeacons(5);
        assertEquals(2, beacons().size());

        String id = db.getBeacons(1).get(0).getId();
        assertEquals(1, db.deleteBeaconsById("'" + id + "'"));
        assertEquals(Arrays.asList("a=1"), beacons());
        db.saveBeacon("c=3");
        db.trimBeacons(1);
        assertTrue(beacons().size() <= 1);
    }

    @Test
    public void appsAreInsertedUpdatedReadAndDeleted() {
        AI tv = new AI();
        tv.setPackageName("com.example.tv");
        tv.setAppName("电视");
        tv.setVersion("1.0");
        AI music = new AI();
        music.setPackageName("com.example.music");
        music.setAppName("音乐");
        music.setVersion("2.0");
        assertEquals(1, db.insertApps(Arrays.asList(tv, music)));
        assertEquals(2, db.getApps().size());
        assertEquals("1", db.getApps().get(0).getStatus());

        tv.setVersion("1.1");
        tv.setTime("1797000000000");
        db.updateApp(tv);
        assertEquals("1.1", db.getApps().get(0).getVersion());
        assertEquals("2.0", db.getApps().get(1).getVersion());

        assertEquals(1, db.deleteAppsByName("电视','音乐"));
        assertTrue(db.getApps().isEmpty());
    }

    @Test
    public void runsAreFinishedMarkedReadAndDeleted() {
        DevRunInfo run = new DevRunInfo();
        run.setDeviceModel("G2");
        run.setDeviceType("TV");
        run.setStartTime("1000");
        run.setEndTime("1000");
        assertEquals(1, db.insertRun(run));
        assertTrue(db.getRuns().isEmpty());

        db.finishRuns("2000");
        db.markRunsUploaded();
        List<DevRunInfo> runs = db.getRuns();
        assertEquals(1, runs.size());
        assertEquals("1000", runs.get(0).getStartTime());
        assertEquals("2000", runs.get(0).getEndTime());
        assertEquals("TV", runs.get(0).getDeviceType());

        db.deleteUploadedRuns();
        assertTrue(db.getRuns().isEmpty());
    }

    @Test
    public void anOlderSchemaTakesBeaconsOnceItsColumnsAreAdded() {
        Context context = RuntimeEnvironment.getApplication();
        db.close();
        context.deleteDatabase("ncc.ott");
        SQLiteDatabase old = context.openOrCreateDatabase("ncc.ott", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE CFG (CLO INTEGER,RC INTEGER,UEU TEXT,FDT TEXT,UC INTEGER,DS INTEGER,CLE INTEGER,CPR INTEGER,UIU TEXT,SP TEXT,T INTEGER,CID TEXT)");
        old.execSQL("CREATE TABLE TBD (TFID TEXT,TFBD TEXT,T INTEGER)");
        old.setVersion(6);
        old.close();

        db.dropTables(context);
        assertEquals(-1, db.saveBeacon("x=1"));
        assertEquals(-1, db.saveConfig(new CFG()));
        db.ensureColumns();
        assertEquals(1, db.saveBeacon("x=1"));
        assertEquals(1, db.saveConfig(new CFG()));
        assertEquals(Arrays.asList("x=1"), beacons());
    }
}

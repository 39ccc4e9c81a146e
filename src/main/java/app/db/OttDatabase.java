/*
 * Keeps an SQLite store of configuration, beacon strings, app entries and run records behind one
 * lazily created object. dropTables() is the only method that opens the database, so it must run
 * before the others. Until then, and again after close(), writers return -1 and readers return
 * empty results. Every write runs in its own transaction, swallows exceptions and reports 1 or -1.
 * saveConfig() and saveBeacon() write columns that onCreate does not make, and these exist only
 * after ensureColumns() has added them.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import app.util.AppConfig;
import app.util.DeviceInfo;

import com.melrodor.common.domain.AI;
import com.melrodor.common.domain.BD;
import com.melrodor.common.domain.CFG;
import com.melrodor.common.domain.DevRunInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OttDatabase {
	
	/**
	 * The instance, the open database and its helper are static, so every caller of getInstance()
	 * shares one connection. volatile makes a value set by one thread visible to the others.
	 */
	private static volatile OttDatabase instance;
	private static volatile SQLiteDatabase database;
	private static volatile DatabaseHelper helper;
	/**
	 * Inner, non-static class, so it is created through the outer instance in dropTables(), with
	 * database name "ncc.ott" and version 6.
	 */
	class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			
			// onCreate also runs on upgrade. Every CREATE uses IF NOT EXISTS, so tables that
			// already exist keep their rows and do not gain new columns. ensureColumns() handles
			// the missing columns afterwards.
			db.execSQL("DROP TABLE IF EXISTS ottdata");
			db.execSQL("CREATE TABLE IF NOT EXISTS CFG (CLO INTEGER,RC INTEGER,UEU TEXT,FDT TEXT,UC INTEGER,DS INTEGER,CLE INTEGER,CPR INTEGER,UIU TEXT,SP TEXT,T INTEGER,CID TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS TBD (TFID TEXT,TFBD TEXT,T INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS T_APP (TF_APN TEXT,TF_AN TEXT,TF_AV TEXT,TF_AS TEXT,T TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS T_WIFI (TF_ISCO TEXT,TF_BSSID TEXT,TF_SSID TEXT,T TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS T_RUN (TF_ISUP INTEGER,TF_TYPE TEXT,TF_STIME TEXT,TF_ETIME TEXT,TF_TAG TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading from any older version only re-runs the idempotent onCreate, so no table
			// is rebuilt.
			onCreate(db);
		}
	}

	private OttDatabase() {
		
	}
	
	/**
	 * dropTables:(open the db if needed and drop the obsolete tables). <br/>
	 * @param context
	 */
	public void dropTables(Context context){
		// getWritableDatabase() triggers onCreate or onUpgrade the first time, before the drops
		// below. Later calls reuse the open connection.
		if(database==null){
			if (helper == null) {
				helper = new DatabaseHelper(context, "ncc.ott", 6);
			}if(database==null){
				database=helper.getWritableDatabase();
			}
		}
		
		try{
			// The three drops commit together, or all roll back if one throws. Unlike the other
			// methods, the exception is not caught here and reaches the caller.
			database.beginTransaction();
			database.execSQL("DROP TABLE IF EXISTS ottdata");
			database.execSQL("DROP TABLE IF EXISTS T_UPLD");
			database.execSQL("DROP TABLE IF EXISTS UPLD");
			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
		}
		
	}
	
	/**
	 * 提供单例方法
	 * @return OttDatabase
	 */
	public static OttDatabase getInstance() {
		// Double-checked locking. The volatile field keeps a second thread from seeing a
		// half-built object. The constructor opens nothing, so the object may exist while database
		// is still null.
		if (instance == null) {
			synchronized (OttDatabase.class) {
				if (instance == null) {
					instance = new OttDatabase();
				}
			}
		}
		return instance;
	}

	/**
	 * 插入配置
	 * @param config
	 * @return
	 */
	public int saveConfig(CFG config) {
		int flag = -1;
		if (database==null) {
			return flag;
		}
		// The delete and the insert share one transaction. If the insert fails, for example
		// because the added columns are missing or a bound string is null (bindString rejects
		// null), the rollback also undoes the delete. The old row survives and -1 is returned.
		database.beginTransaction();
		try {
			String deleteString = "delete from CFG where CID=?";
			database.execSQL(deleteString, new Object[]{config.getClientId()});
			// TF_DF, DPC, TF_DHC, TF_SMDS, TF_DL and TF_UL are not created by onCreate. The insert
			// compiles only after ensureColumns() has added them.
			String insertSql = "insert into CFG(CLO,RC,UEU,FDT,TF_DF,UC,DS,CLE,CPR,UIU,SP,T,CID,DPC,TF_DHC,TF_SMDS,TF_DL,TF_UL) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			SQLiteStatement insertStatement = database.compileStatement(insertSql);
			
			insertStatement.bindLong(1, config.getCloseLevel());
			insertStatement.bindLong(2, config.getReportCount());
			insertStatement.bindString(3,config.getUploadUrl());
			insertStatement.bindString(4, config.getDeviceId());
			insertStatement.bindString(5, config.getDataFormat());
			insertStatement.bindLong(6, config.getUploadCount());
			insertStatement.bindLong(7, config.getDataSendCount());
			insertStatement.bindLong(8, config.getClearEnabled());
			insertStatement.bindLong(9, config.getHeartbeatCount());
			insertStatement.bindString(10, config.getInfoUrl());
			insertStatement.bindString(11, config.getSeparator());
			// Column T gets the current value of getDateInt(), not a field of config. getConfig()
			// reads it back into reportCode.
			insertStatement.bindLong(12, DeviceInfo.getInstance().getDateInt());
			insertStatement.bindString(13, config.getClientId());
			insertStatement.bindLong(14, config.getDownloadCount());
			insertStatement.bindLong(15, config.getDataPacketCount());
			insertStatement.bindLong(16, config.getUploadLimit());
			insertStatement.bindString(17, config.getDownloadLimit());
			insertStatement.bindString(18, config.getUploadInfo());
			insertStatement.executeInsert();
			insertStatement.close();
			flag=1;
			database.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
		    database.endTransaction();
		}
		return flag;
	}
	
	/**
	 * getConfig:(get config info from db). <br/>
	 * @return CFG
	 */
	public CFG getConfig() {
		Cursor cursor = null;
		// An empty CFG is returned when the database is closed. If no row is found or the query
		// fails, reportCount is set to 0, which callers can treat as the "no config" marker.
		CFG config = new CFG();
		if (database == null){
			return config;
		}
		try {
			// Rows are looked up by AppConfig.customerId, while saveConfig() keys them by
			// config.getClientId(). A saved row is found only when the two are equal.
			String selectSql = "select * from CFG where CID='"+AppConfig.customerId+"'";
			cursor = database.rawQuery(selectSql, null);
			if (cursor.moveToNext()) {
				config.setCloseLevel(cursor.getInt(cursor.getColumnIndex("CLO")));
				config.setReportCount(cursor.getInt(cursor.getColumnIndex("RC")));
				config.setUploadUrl(cursor.getString(cursor.getColumnIndex("UEU")));
				config.setDeviceId(cursor.getString(cursor.getColumnIndex("FDT")));
				// If TF_DF is missing, getColumnIndex gives -1 and the read throws. The catch
				// substitutes "[]", and so does an empty or NULL value.
				try {
					String field = cursor.getString(cursor.getColumnIndex("TF_DF"));
					if(TextUtils.isEmpty(field)){
						config.setDataFormat("[]");
					}else {
						config.setDataFormat(field);
					}
				} catch (Exception e) {
					config.setDataFormat("[]");
				}
				config.setUploadCount(cursor.getInt(cursor.getColumnIndex("UC")));
				config.setDataSendCount(cursor.getInt(cursor.getColumnIndex("DS")));
				config.setClearEnabled(cursor.getInt(cursor.getColumnIndex("CLE")));
				config.setHeartbeatCount(cursor.getInt(cursor.getColumnIndex("CPR")));
				config.setInfoUrl(cursor.getString(cursor.getColumnIndex("UIU")));
				config.setSeparator(cursor.getString(cursor.getColumnIndex("SP")));
				config.setReportCode(cursor.getInt(cursor.getColumnIndex("T")));
				config.setClientId(cursor.getString(cursor.getColumnIndex("CID")));
				// The defaults 3, 5 and 100000 apply only when reading the column throws, for
				// example when it is absent. A column that exists but holds NULL reads as 0
				// through getInt.
				try {
					config.setDownloadCount(cursor.getInt(cursor.getColumnIndex("DPC")));
				} catch (Exception e) {
					config.setDownloadCount(3);
				}
				try {
					config.setDataPacketCount(cursor.getInt(cursor.getColumnIndex("TF_DHC")));
				} catch (Exception e) {
					config.setDataPacketCount(5);
				}
				try {
					config.setUploadLimit(cursor.getInt(cursor.getColumnIndex("TF_SMDS")));
				} catch (Exception e) {
					config.setUploadLimit(100000);
				}
				try {
					String field = cursor.getString(cursor.getColumnIndex("TF_DL"));
					if(TextUtils.isEmpty(field)){
						config.setDownloadLimit("[]");
					}else {
						config.setDownloadLimit(field);
					}
				} catch (Exception e) {
					config.setDownloadLimit("[]");
				}
				try {
					String field = cursor.getString(cursor.getColumnIndex("TF_UL"));
					if(TextUtils.isEmpty(field)){
						config.setUploadInfo("[]");
					}else {
						config.setUploadInfo(field);
					}
				} catch (Exception e) {
					config.setUploadInfo("[]");
				}
			}else{
				//if no config row is found ,need to set a flag
				config.setReportCount(0);
			}
			// The cursor is closed here on success. The finally block below closes it only if an
			// exception skipped this line.
			if(cursor!=null)
				cursor.close();
		} catch (Exception e) {
			//if the query fails ,need to set a flag
			config.setReportCount(0);
		}finally{
		    if(cursor!=null&&!cursor.isClosed()){
		    	cursor.close();
		    }
		}
		return config;
	}

	/**
	 * 保存beacon数据
	 * @param data
	 * @return
	 */
	public int saveBeacon(String data) {
		int flag = -1;
		if (TextUtils.isEmpty(data)) {
			return flag;
		}
		if (database==null) {
			return flag;
		}
		database.beginTransaction();
		try {
			// LIKE with the data wrapped in % removes every stored beacon whose text contains data
			// anywhere, so only one row per matching payload remains. Any % or _ inside data also
			// act as wildcards.
			database.execSQL("delete from TBD where TFBD like ?", new Object[]{"%"+data+"%"});
			String insertSql = "insert into TBD(TFID,TFBD,T,TF_DT) values(?,?,?,?)";
			SQLiteStatement insertStatement = database.compileStatement(insertSql);
			insertStatement.bindString(1, UUID.randomUUID().toString());
			insertStatement.bindString(2, data);
			insertStatement.bindLong(3, DeviceInfo.getInstance().getDateInt());
			// TF_DT holds the insert time in milliseconds as a double. getBeacons() sorts on it,
			// so beacons come back oldest first.
			insertStatement.bindDouble(4, System.currentTimeMillis());
			insertStatement.executeInsert();
			insertStatement.close();
			flag = 1;
			database.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
		    database.endTransaction();
		}
		return flag;
	}
	
	/**
	 * deleteExpiredBeacons:(delete beacons older than the given number of days). <br/>
	 * @param day
	 * @return int
	 */
	public int deleteExpiredBeacons(int day){
		int flag=-1;
		// Values of day below 2 are rejected and nothing is deleted.
		if(database==null||day<2){
			return flag;
		}
		database.beginTransaction();
		try {
			// This is a plain numeric comparison on the day value stored in T. For example, if
			// getDateInt() returns 20 and day is 7, rows with T below 13 are deleted.
			String sql="delete from TBD where T<"+(DeviceInfo.getInstance().getDateInt()-day);
			database.execSQL(sql);
			flag=1;
			database.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
			database.endTransaction();
		}
		return flag;
	}
	
	/**
	 * trimBeacons:(keep only the newest beacons up to the given count). <br/>
	 * @param lines
	 * @return int
	 */
	public int trimBeacons(int lines){
		int flag = -1;
		// lines of 0 is rejected. Deleting everything is left to other methods.
		if(database == null || lines == 0){
			return flag;
		}
		database.beginTransaction();
		try {
			String sql = "delete from TBD where "
					+ "(select count (T) from TBD) > "+lines+" and "
							+ "T in (select T from TBD order by "
							+ "T desc limit ( select count (T) from TBD ) "
							+ "offset "+lines+" )";
			database.execSQL(sql);
			flag=1;
			database.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
			database.endTransaction();
		}
		return flag;
	}
	
	/**
	 * deleteBeaconsById:(delete beacons by ID). <br/>
	 * @param IDs
	 * @return int
	 */
	public int deleteBeaconsById(String IDs){
		int flag = -1;
		if(TextUtils.isEmpty(IDs)){
			return flag;
		}
		if(database == null){
			return flag;
		}
		database.beginTransaction();
		try {
			// IDs are spliced into the IN list as they are, so the caller passes a ready SQL list
			// such as 'id1','id2' built from the TFID values that getBeacons() returned.
			String sql = "delete from TBD where TFID in ("+IDs+")";
			database.execSQL(sql);
			flag=1;
			database.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
			database.endTransaction();
		}
		return flag;
	}


	/**
	 * get BeaconData from db by the number.
	 */
	public ArrayList<BD> getBeacons(int count) {
		ArrayList<BD> beacons = new ArrayList<BD>();
		if(count <=0){
			return beacons;
		}
		if (database == null){
			return beacons;
		}
		Cursor cursor = null;
		try {
			// "limit 0,count" means offset 0 and at most count rows. DISTINCT collapses rows that
			// have the same TFID and TFBD.
			String selectSql = "select distinct TFID,TFBD from TBD order by TF_DT limit 0,"+count;//按照添加顺序排序
			cursor = database.rawQuery(selectSql, null);
			BD b;
			while (cursor.moveToNext()) {
				b = new BD();
				b.setId(cursor.getString(cursor.getColumnIndex("TFID")));
				b.setData(cursor.getString(cursor.getColumnIndex("TFBD")));
				beacons.add(b);
			}
			if(cursor!=null)
				cursor.close();
		} catch (Exception e) {
			// If an exception happens partway through reading, the rows already read are
			// discarded, so the caller gets either a full page or nothing.
			beacons.clear();
		}finally{
		    if(cursor!=null&&!cursor.isClosed()){
		    	cursor.close();
		    }
		}
		return beacons;
	}


	/**
	 * 删除App数据
	 * @param names
	 * @return
	 */
	public int deleteAppsByName(String names) {
		int flag = -1;
		if (TextUtils.isEmpty(names)) {
			return flag;
		}
		if (database==null) {
			return flag;
		}
		database.beginTransaction();
		try {
			// The input is expected as names joined by ',' with no outer quotes. For example,
			// "Chat','Mail" splits into Chat and Mail, and two placeholders "?,?" are built. The
			// limit of -1 keeps trailing empty strings, so "Chat','" also matches an empty name.
			String[] values = names.split("','", -1);
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {
					placeholders.append(',');
				}
				placeholders.append('?');
			}
			// Each name is bound as a parameter, so quotes inside a name do not change the SQL.
			database.execSQL("delete from T_APP where TF_AN in ("+placeholders+")", values);
			flag=1;
			database.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
			database.endTransaction();
		}
		return flag;
	}
	
	public List<AI> getApps() {
		List<AI> apps = new ArrayList<AI>();
		Cursor cursor = null;
		try {
			// There is no null check on database here. When it is null, the NullPointerException
			// is caught below and an empty list is returned.
			cursor = database.rawQuery("select * from T_APP", null);
			AI app;
			while (cursor!=null && cursor.moveToNext()) {
				app = new AI();
				app.setPackageName(cursor.getString(cursor.getColumnIndex("TF_APN")));
				app.setAppName(cursor.getString(cursor.getColumnIndex("TF_AN")));
				app.setVersion(cursor.getString(cursor.getColumnIndex("TF_AV")));
				app.setStatus(cursor.getString(cursor.getColumnIndex("TF_AS")));
				app.setTime(cursor.getString(cursor.getColumnIndex("T")));
				apps.add(app);
			}
			if(cursor!=null)
				cursor.close();
		} catch (Exception e) {
			apps.clear();
		}finally{
		    if(cursor!=null&&!cursor.isClosed()){
		    	cursor.close();
		    }
		}
		return apps;
	}
	
	/**
	 * 
	insertApps:(insert apps list info into db). <br/>
	 * 
	 * @param apps
	 * @return 1 if the last app was inserted, otherwise -1
	 */
	public int insertApps(List<AI> apps){
		if(apps==null||apps.size()==0){
			return -1;
		}
		if(database==null){
			return -1;
		}
		int flag=-1;
		// Each app gets its own transaction, so a failure rolls back only that app. The returned
		// flag reflects only the last app: a failure earlier in the list can still end with 1.
		for(AI app:apps){
			try{
				database.beginTransaction();
				SQLiteStatement insertStatement = database.compileStatement("insert into T_APP(TF_APN,TF_AN,TF_AV,TF_AS,T) values(?,?,?,?,?)");
				insertStatement.bindString(1, app.getPackageName());
				insertStatement.bindString(2, app.getAppName());
				insertStatement.bindString(3,app.getVersion());
				// Status is always stored as "1", whatever the AI entry holds. The time comes from
				// getTimestamp(), not from the entry.
				insertStatement.bindString(4, "1");
				insertStatement.bindString(5, DeviceInfo.getInstance().getTimestamp());
				insertStatement.executeInsert();
				insertStatement.close();
				flag=1;
			}catch(Exception e){
				flag=-1;
			}finally{
				// Commit only when this app's insert completed. Otherwise endTransaction rolls it
				// back.
				if(flag==1){
					database.setTransactionSuccessful();
				}
				database.endTransaction();
			}
		}
		return flag;
	}
	
	/**
	 * 更新App信息
	 * @param info
	 * @return
	 */
	public int updateApp(AI info) {
		if(info==null||database==null){
			return -1;
		}
		int flag=-1;
		try {
			database.beginTransaction();
			// The row is matched on both app name and package name, and only version and time
			// change. Matching no rows still returns 1.
			database.execSQL("update T_APP set TF_AV=?,T=?"
					+" where TF_AN=?"
					+" and TF_APN=?",
					new Object[]{info.getVersion(), info.getTime(), info.getAppName(), info.getPackageName()});
			flag=1;
			database.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
			database.endTransaction();
		}
		return flag;
	}
	/**
	 * 删除上次上传成功的数据
	 * @return
	 */
	public int deleteUploadedRuns() {
		if (database==null) {
			return -1;
		}
		int flag=-1;
		database.beginTransaction();
		try {
			// Removes only the rows that markRunsUploaded() or markRunUploadedByTag() have flagged
			// with TF_ISUP = 1.
			database.execSQL("delete from T_RUN where TF_ISUP = 1");
			flag=1;
			database.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
			database.endTransaction();
		}
		return flag;
	}
	
	/**
	 * getRuns:(get the uploaded run records). <br/>
	 * @return List<DevRunInfo>
	 */
	public List<DevRunInfo> getRuns() {
		List<DevRunInfo> runs = new ArrayList<DevRunInfo>();
		Cursor cursor = null;
		try {
			// As in getApps(), a null database ends in a caught exception and an empty list. Only
			// rows already marked uploaded are returned.
			cursor = database.rawQuery("select * from T_RUN where TF_ISUP = 1", null);
			DevRunInfo runInfo;
			while (cursor!=null && cursor.moveToNext()) {
				runInfo = new DevRunInfo();
				runInfo.setRunStatus(cursor.getInt(cursor.getColumnIndex("TF_ISUP")));
				runInfo.setDeviceModel(cursor.getString(cursor.getColumnIndex("TF_TYPE")));
				runInfo.setStartTime(cursor.getString(cursor.getColumnIndex("TF_STIME")));
				runInfo.setEndTime(cursor.getString(cursor.getColumnIndex("TF_ETIME")));
				runInfo.setDeviceType(cursor.getString(cursor.getColumnIndex("TF_TAG")));
				runs.add(runInfo);
			}
			if(cursor!=null)
				cursor.close();
		} catch (Exception e) {
			runs.clear();
		}finally{
		    if(cursor!=null&&!cursor.isClosed()){
		    	cursor.close();
		    }
		}
		return runs;
	}
	
	/**
	 * insertRun:(insert DevRunInfo into db). <br/>
	 * @param runInfo
	 * @return int
	 */
	public int insertRun(DevRunInfo runInfo){
		int flag=-1;
		if(runInfo==null){
			return flag;
		}
		if(database==null){
			return flag;
		}
		try{
			database.beginTransaction();
			// The run status from runInfo goes into TF_ISUP, so a record inserted with 0 stays
			// pending until one of the mark methods sets it to 1. Null strings make bindString
			// throw, and the method returns -1.
			SQLiteStatement insertStatement = database.compileStatement("insert into T_RUN(TF_ISUP,TF_TYPE,TF_STIME,TF_ETIME,TF_TAG) values(?,?,?,?,?)");
			insertStatement.bindLong(1, runInfo.getRunStatus());
			insertStatement.bindString(2, runInfo.getDeviceModel());
			insertStatement.bindString(3, runInfo.getStartTime());
			insertStatement.bindString(4,runInfo.getEndTime());
			insertStatement.bindString(5,runInfo.getDeviceType());
			insertStatement.executeInsert();
			insertStatement.close();
			flag=1;
			database.setTransactionSuccessful();
		}catch(Exception e){
		}finally{
			database.endTransaction();
		}
		return flag;
	}
	
	
	/**
	 * finishRuns:(set the end time of the runs not yet uploaded). <br/>
	 * @param tag
	 * @return int
	 */
	public int finishRuns(String tag){
		int flag=-1;
		if(TextUtils.isEmpty(tag)){
			return flag;
		}
		if(database==null){
			return flag;
		}
		try{
			database.beginTransaction();
			// The tag argument is written into TF_ETIME of every row still at TF_ISUP = 0, not
			// into TF_TAG.
			database.execSQL("update T_RUN set TF_ETIME= ?"
					+ " where TF_ISUP = 0", new Object[]{tag});
			flag=1;
			database.setTransactionSuccessful();
		}catch(Exception e){
		}finally{
			database.endTransaction();
		}
		return flag;
	}
	
	/**
	 * markRunsUploaded:(mark all run records as uploaded). <br/>
	 * @return int
	 */
	public int markRunsUploaded(){
		int flag=-1;
		if(database==null){
			return flag;
		}
		try{
			database.beginTransaction();
			// No WHERE clause, so every run row is flagged and the next deleteUploadedRuns()
			// clears the whole table.
			database.execSQL("update T_RUN set TF_ISUP= 1");
			flag=1;
			database.setTransactionSuccessful();
		}catch(Exception e){
		}finally{
			database.endTransaction();
		}
		return flag;
	}
	/**
	 * markRunUploadedByTag:(mark the run records with the given tag as uploaded). <br/>
	 * @param tag
	 * @return int
	 */
	public int markRunUploadedByTag(String tag){
		int flag=-1;
		if(TextUtils.isEmpty(tag)){
			return flag;
		}
		if(database==null){
			return flag;
		}
		try{
			database.beginTransaction();
			// Only rows whose TF_TAG equals tag are flagged. Other pending rows keep TF_ISUP as it
			// was.
			database.execSQL("update T_RUN set TF_ISUP= 1 where TF_TAG = ?", new Object[]{tag});
			flag=1;
			database.setTransactionSuccessful();
		}catch(Exception e){
		}finally{
			database.endTransaction();
		}
		return flag;
	}
	
	/**
	 * 
	clearConfigTables:(delete config,beacons from db). <br/>
	 * @return int
	 */
	private int clearConfigTables(){
		int flag=-1;
		if(database == null){
			return flag;
		}
		database.beginTransaction();
		try {
			// Both deletes commit together, so CFG and TBD are never left with only one of them
			// emptied.
			database.execSQL("delete from CFG");
			database.execSQL("delete from TBD");
			flag=1;
			database.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
			database.endTransaction();
		}
		return flag;
	}
	
	/**
	 * 
	ensureColumns:(check fields exist in tables, if not ,add corresponding fields). <br/>
	 * 
	 * @return int
	 */
	public int ensureColumns(){
		// sql is the table's CREATE statement from sqlite_master. A column counts as present when
		// its name appears anywhere in that text, and an empty result (no table, closed database)
		// skips every check.
		String sql = getTableSchema("CFG");
		if(!TextUtils.isEmpty(sql)){
			if(!sql.contains("TF_DF")){
				// When TF_DF, TF_DL or TF_UL is added, all rows of CFG and TBD are deleted. When
				// DPC, TF_DHC, TF_SMDS or TF_DT is added, existing rows are kept.
				int flag = addColumn("CFG", "TF_DF", " TEXT DEFAULT []");
				if(flag == 1) {
					//清空CFG和TBD中的数据
					clearConfigTables();
				}
			}
			if(!sql.contains("DPC")){
				// In SQLite the parenthesised number is part of the declared type name, not a
				// default, so rows that already exist get NULL in the new column.
				addColumn("CFG", "DPC", " INTEGER (3)");
			}
			if(!sql.contains("TF_DHC")){
				addColumn("CFG", "TF_DHC", " INTEGER (3)");
			}
			if(!sql.contains("TF_SMDS")){
				addColumn("CFG", "TF_SMDS", " INTEGER (100000)");
			}
			if(!sql.contains("TF_DL")){
				int flag = addColumn("CFG", "TF_DL", " TEXT DEFAULT []");
				if(flag == 1) {
					//清空CFG和TBD中的数据
					clearConfigTables();
				}
			}
			if(!sql.contains("TF_UL")){
				int flag = addColumn("CFG", "TF_UL", " TEXT DEFAULT []");
				if(flag == 1) {
					//清空CFG和TBD中的数据
					clearConfigTables();
				}
			}
		}
		
		sql = getTableSchema("TBD");
		if(!TextUtils.isEmpty(sql)){
			if(!sql.contains("TF_DT")){
				addColumn("TBD", "TF_DT", " DOUBLE (0)");
			}
		}
		// Returns 1 whether or not any column was added or any ALTER succeeded.
		return 1;
	}
	
	/**
	 * 
	addColumn:(add the column to db). <br/>
	 * 
	 * @param tableName
	 * @param field
	 * @param type
	 * @return int
	 */
	private int addColumn(String tableName,String field,String type){
		int flag=-1;
		if(TextUtils.isEmpty(tableName) || TextUtils.isEmpty(field)){
			return flag;
		}
		if(database == null){
			return flag;
		}
		database.beginTransaction();
		try {
			// tableName, field and type are concatenated directly, so type must begin with a
			// space, as every call in ensureColumns() does.
			String sql = "ALTER TABLE "+tableName+" ADD "+field+type;
			database.execSQL(sql);
			flag=1;
			database.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
			database.endTransaction();
		}
		return flag;
	}
	
	/**
	 * 
	getTableSchema:(get table schema). <br/>
	 * 
	 * @param tableName
	 * @return String
	 */
	private String getTableSchema(String tableName){
		if(TextUtils.isEmpty(tableName)){
			return "";
		}
		String sql = "";
		if(database == null){
			return sql;
		}
		Cursor cursor = null;
		try {
			// Returns the stored CREATE TABLE text, or "" when the table is absent or the query
			// fails.
			String selectSql = "select sql from sqlite_master where tbl_name='"+tableName+"' and type='table'";
			cursor = database.rawQuery(selectSql, null);
			if(cursor.moveToNext()){
				sql= cursor.getString(0);
			}
			if(cursor!=null){
				cursor.close();
			}
		} catch (Exception e) {
		}finally{
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return sql;
	}
	/**
	 * close:(close the db). <br/>
	 */
	public void close() {
		// Closing the helper closes the connection it opened. Nulling both fields makes every
		// other method fall back to -1 or empty results until dropTables() opens the database
		// again.
		if (helper != null) {
			helper.close();
			helper = null;
		}
	    if(database!=null){
	    	if(database.isOpen()){
	    		database.close();
	    	}
	    	database = null;
	    }
	}
}

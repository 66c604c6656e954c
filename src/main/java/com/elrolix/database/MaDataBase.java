/*
 * Stores an Android app's local data in one SQLite file, through a process-wide helper whose
 * writable database every instance shares. Three tables are used: an operator table, an
 * online-device table that is dropped and rebuilt wholesale, and a one-row flow table that tracks
 * the app's network traffic in kilobytes from TrafficStats. The helper's onCreate does nothing, so
 * tables appear only when a writing method finds them missing. A read method can therefore fail if
 * its table has never been written. For the flow table, upDateFlow, resetFlow and upDateNowFlow
 * store counter snapshots in row 1, and getFlow subtracts those snapshots from the live counter.
 */
package com.elrolix.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.TrafficStats;
import android.util.Log;

import com.welrero.MaApplication;
import com.tech.struct.StructDevOnlineInfo;
import com.tech.struct.StructDevRegInfoUnReadInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MaDataBase
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();

	public static String TABLE_OPERATOR = "table_operator";
	public static String KEY_ID = "_id";
	public static String KEY_OPERATOR_CMS_ID = "cms_id";
	public static String KEY_OPERATOR_CMS_PSW = "cms_psw";
	public static String KEY_OPERATOR_CMS_NAME = "cms_name";
	public static String KEY_OPERATOR_CMS_AREA_ID = "cms_area_id";
	public static String KEY_OPERATOR_CMS_FTP_ACCOUNT = "cms_ftp_account";
	public static String KEY_OPERATOR_CMS_FTP_PSW = "cms_ftp_psw";

	public static String TABLE_ONLINE = "table_online";
	public static String KEY_DEV_USER_ID = "online_user_id";
	public static String KEY_DEV_PSW = "online_password";
	public static String KEY_DEV_USER_NAME = "online_user_name";
	public static String KEY_DEV_DEV_TYPE = "online_dev_type";
	public static String KEY_DEV_IS_ONLINE = "online_is_online";
	public static String KEY_DEV_DEV_STATUS = "online_dev_status";
	public static String KEY_DEV_AREA_NAME = "online_area_name";
	public static String KEY_DEV_AREA_INDEX = "online_area_index";
	public static String KEY_DEV_ALARM_COUNT = "online_alarm_count";
	
	public static String TABLE_FLOW = "table_flow";
	public static String KEY_FLOW_ALL = "flow_all";
	public static String KEY_FLOW_ALL_OLD = "flow_all_old";
	public static String KEY_FLOW_TIME_MONTH = "flow_time_month";
	public static String KEY_FLOW_MONTH = "flow_month";
	public static String KEY_FLOW_MONTH_OLD = "flow_month_old";
	public static String KEY_FLOW_TIME_DAY = "flow_time_day";
	public static String KEY_FLOW_DAY = "flow_day";
	public static String KEY_FLOW_DAY_OLD = "flow_day_old";
	public static String KEY_FLOW_NOW = "flow_now";

	private static String DB_NAME = "sql.db";
	private static int DB_VERSION = 1;

	private Context m_context = null;
	private SQLiteDatabase m_sqliteDatabase = null;
	private DatabaseHelper m_databaseHelper = null;

	/**
	 * Opens the writable database at construction, so every later call reuses one connection.
	 * Because the helper is a singleton, all instances share the same SQLiteDatabase object.
	 */
	public MaDataBase(Context context)
	{
		m_context = context;

		m_databaseHelper = DatabaseHelper.getInstance(m_context);
		m_sqliteDatabase = m_databaseHelper.getWritableDatabase();

	}

	public int getVersion()
	{
		return m_sqliteDatabase.getVersion();
	}

	public void createTable(String strSql)
	{
		m_sqliteDatabase.execSQL(strSql);
	}
	
	/**
	 * Removes the database file by name through the Context. The table-creating methods rebuild
	 * their tables on their next call.
	 */
	public boolean deleteDatabase(Context context)
	{
		return m_databaseHelper.deleteDatabase(context);
	}

	/**
	 * Plain DROP TABLE fails on a missing table, so callers check IsTableExist first.
	 */
	public void deleteTable(String table)
	{
		m_sqliteDatabase.execSQL("DROP TABLE " + table);
	}

	/**
	 * Must be paired with largeDataWriteEnd on the same thread. Android transactions belong to the
	 * thread that began them.
	 */
	public void largeDataWriteBegin()
	{
		m_sqliteDatabase.beginTransaction();
	}

	/**
	 * Marks the transaction successful unconditionally, so every write issued since
	 * largeDataWriteBegin is committed together.
	 */
	public void largeDataWriteEnd()
	{
		m_sqliteDatabase.setTransactionSuccessful();
		m_sqliteDatabase.endTransaction();
	}

	/** 判断表是否存在 **/
	public boolean IsTableExist(String tabName)
	{
		// A null name, a query error or a zero count all give false. A thrown exception is never
		// propagated to the caller.
		boolean bIsResult = false;
		if (null != tabName)
		{
			try
			{
				// Counts sqlite_master rows of type table whose name equals the trimmed argument.
				// For example, " table_flow " matches table_flow.
				String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
						+ tabName.trim() + "' ";
				Cursor cursor = m_sqliteDatabase.rawQuery(sql, null);
				if (cursor.moveToNext())
				{
					int count = cursor.getInt(0);
					if (count > 0)
					{
						bIsResult = true;
					}
				}
				cursor.close();
			}
			catch (Exception e)
			{
				bIsResult = false;
			}
		}

		return bIsResult;
	}


	/******************* table operator ****************************/

	public Cursor fetchAllIPCData()
	{
		// Returns every operator row with all columns and no filter. The caller owns the cursor
		// and must close it, and the table must already exist.
		return m_sqliteDatabase.query(TABLE_OPERATOR, new String[] { KEY_ID,
				KEY_OPERATOR_CMS_ID, KEY_OPERATOR_CMS_PSW,
				KEY_OPERATOR_CMS_NAME, KEY_OPERATOR_CMS_AREA_ID,
				KEY_OPERATOR_CMS_FTP_ACCOUNT, KEY_OPERATOR_CMS_FTP_PSW }, null,
				null, null, null, null);
	}

	/**
	 * Creates the operator table on first use, then appends one row. The return value is the new
	 * row id, or -1 if SQLiteDatabase.insert fails.
	 */
	public long insertIPCData(String strUserID, String strPsw, String strName,
			int nAreaID,String strFtpAccount,String strFtpPsw)
	{
		//表不存在则创建新表
		if (!IsTableExist(TABLE_OPERATOR))
		{
			String strSql = "CREATE TABLE " + TABLE_OPERATOR + " (" + KEY_ID
					+ " INTEGER PRIMARY KEY," + KEY_OPERATOR_CMS_ID + " TEXT,"
					+ KEY_OPERATOR_CMS_PSW + " TEXT," + KEY_OPERATOR_CMS_NAME
					+ " TEXT," + KEY_OPERATOR_CMS_AREA_ID + " INTERGER,"
					+ KEY_OPERATOR_CMS_FTP_ACCOUNT + " TEXT,"
					+ KEY_OPERATOR_CMS_FTP_PSW + " TEXT" + ")";

			createTable(strSql);
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_OPERATOR_CMS_ID, strUserID);
		contentValues.put(KEY_OPERATOR_CMS_PSW, strPsw);
		contentValues.put(KEY_OPERATOR_CMS_NAME, strName);
		contentValues.put(KEY_OPERATOR_CMS_AREA_ID, nAreaID);
		contentValues.put(KEY_OPERATOR_CMS_FTP_ACCOUNT, strFtpAccount);
		contentValues.put(KEY_OPERATOR_CMS_FTP_PSW, strFtpPsw);

		return m_sqliteDatabase.insert(TABLE_OPERATOR, null, contentValues);
	}

	
	/******************* table online ****************************/
	
	public List<StructDevRegInfoUnReadInfo> getDevRegInfoUnReadInfoList()
	{
		// Maps each online-table row into a new struct, with the alarm-count column becoming the
		// unread count. An empty table gives an empty list, and a missing table makes the query
		// throw.
		List<StructDevRegInfoUnReadInfo> devRegInfoUnReadInfo = new ArrayList<StructDevRegInfoUnReadInfo>();
		Cursor cur = fetchAllDevOnlineData();
		StructDevRegInfoUnReadInfo stDevRegInfoUnReadInfo = null;
		// Columns are looked up by name, so their order in fetchAllDevOnlineData does not matter
		// here.
		while (cur.moveToNext())
		{
			stDevRegInfoUnReadInfo = new StructDevRegInfoUnReadInfo();
			stDevRegInfoUnReadInfo.setUserId(cur.getString(cur.getColumnIndex(MaDataBase.KEY_DEV_USER_ID)));
			stDevRegInfoUnReadInfo.setPassword(cur.getString(cur.getColumnIndex(MaDataBase.KEY_DEV_PSW)));
			stDevRegInfoUnReadInfo.setUserName(cur.getString(cur.getColumnIndex(MaDataBase.KEY_DEV_USER_NAME)));
			stDevRegInfoUnReadInfo.setDevType(cur.getInt(cur.getColumnIndex(MaDataBase.KEY_DEV_DEV_TYPE)));
			stDevRegInfoUnReadInfo.setIsOnline(cur.getInt(cur.getColumnIndex(MaDataBase.KEY_DEV_IS_ONLINE)));
			stDevRegInfoUnReadInfo.setDevStatus(cur.getInt(cur.getColumnIndex(MaDataBase.KEY_DEV_DEV_STATUS)));
			stDevRegInfoUnReadInfo.setAreaName(cur.getString(cur.getColumnIndex(MaDataBase.KEY_DEV_AREA_NAME)));
			stDevRegInfoUnReadInfo.setAreaIndex(cur.getInt(cur.getColumnIndex(MaDataBase.KEY_DEV_AREA_INDEX)));
			stDevRegInfoUnReadInfo.setUnReadCount(cur.getInt(cur.getColumnIndex(MaDataBase.KEY_DEV_ALARM_COUNT)));
			devRegInfoUnReadInfo.add(stDevRegInfoUnReadInfo);
		}
		cur.close();

		return devRegInfoUnReadInfo;
	}
	
	public void deleteDevOnlineTable()
	{
		if (IsTableExist(TABLE_ONLINE))
		{
			deleteTable(TABLE_ONLINE);
		}
	}
	
	/**
	 * Queries the whole online table with no filter or ordering. The caller must close the
	 * returned cursor.
	 */
	public Cursor fetchAllDevOnlineData()
	{
		return m_sqliteDatabase.query(TABLE_ONLINE, new String[] { KEY_ID,
				KEY_DEV_USER_ID, KEY_DEV_PSW, KEY_DEV_USER_NAME,
				KEY_DEV_DEV_TYPE, KEY_DEV_IS_ONLINE, KEY_DEV_DEV_STATUS,
				KEY_DEV_AREA_NAME, KEY_DEV_AREA_INDEX, KEY_DEV_ALARM_COUNT },
				null, null, null, null, null);
	}
	
	/**
	 * Replaces the whole online table with the given list. Dropping and recreating the table
	 * discards old rows and restarts _id numbering, and an empty list leaves an empty table.
	 */
	public void reInsertDevOnlineData(List<StructDevRegInfoUnReadInfo> listDevRegInfoUnReadInfo)
	{
		//表已存在先删除
		if (IsTableExist(TABLE_ONLINE))
		{
			deleteTable(TABLE_ONLINE);
		}
		
		String strSql = "CREATE TABLE " + TABLE_ONLINE + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY," + KEY_DEV_USER_ID + " TEXT,"
				+ KEY_DEV_PSW + " TEXT," + KEY_DEV_USER_NAME + " TEXT,"
				+ KEY_DEV_DEV_TYPE + " INTERGER," + KEY_DEV_IS_ONLINE
				+ " INTERGER," + KEY_DEV_DEV_STATUS + " INTERGER,"
				+ KEY_DEV_AREA_NAME + " TEXT," + KEY_DEV_AREA_INDEX
				+ " INTERGER," + KEY_DEV_ALARM_COUNT + " INTERGER" + ")";

		createTable(strSql);
		
		// All inserts run in one transaction, so a long list is committed at once rather than row
		// by row.
		largeDataWriteBegin();

		for(StructDevRegInfoUnReadInfo stDevRegInfoUnReadInfo : listDevRegInfoUnReadInfo)
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put(KEY_DEV_USER_ID, stDevRegInfoUnReadInfo.getUserId());
			contentValues.put(KEY_DEV_PSW, stDevRegInfoUnReadInfo.getPassword());
			contentValues.put(KEY_DEV_USER_NAME, stDevRegInfoUnReadInfo.getUserName());
			contentValues.put(KEY_DEV_DEV_TYPE, stDevRegInfoUnReadInfo.getDevType());
			contentValues.put(KEY_DEV_IS_ONLINE, stDevRegInfoUnReadInfo.getIsOnline());
			contentValues.put(KEY_DEV_DEV_STATUS, stDevRegInfoUnReadInfo.getDevStatus());
			contentValues.put(KEY_DEV_AREA_NAME, stDevRegInfoUnReadInfo.getAreaName());
			contentValues.put(KEY_DEV_AREA_INDEX, stDevRegInfoUnReadInfo.getAreaIndex());
			contentValues.put(KEY_DEV_ALARM_COUNT, stDevRegInfoUnReadInfo.getUnReadCount());

			m_sqliteDatabase.insert(TABLE_ONLINE, null, contentValues);
		}

		largeDataWriteEnd();
	}
	
	
	/**
	 * Changes only the online flag and status of the row whose user id matches. Any other column,
	 * such as the alarm count, keeps what reInsertDevOnlineData wrote.
	 */
	public void updateDevOnlineData(List<StructDevOnlineInfo> listDevOnlineInfo)
	{
		if (!IsTableExist(TABLE_ONLINE))
		{
			Log.e(TAG, "No this Table : " + TABLE_ONLINE);
			return;
		}
		
		// Only a list of exactly one element proceeds. An empty list or one with two or more
		// entries is logged and ignored, so the loop below runs exactly once.
		if (listDevOnlineInfo.size() != 1)
		{
			Log.e(TAG, "Wrong Data updateDevOnlineData");
			return;
		}
		
		largeDataWriteBegin();
		
		for (StructDevOnlineInfo stDevOnlineInfo : listDevOnlineInfo)
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put(KEY_DEV_IS_ONLINE, stDevOnlineInfo.getIsOnline());
			contentValues.put(KEY_DEV_DEV_STATUS, stDevOnlineInfo.getDevStatus());

			m_sqliteDatabase.update(
					MaDataBase.TABLE_ONLINE,
					contentValues,
					MaDataBase.KEY_DEV_USER_ID + "= ?",
					new String[] { String.valueOf(stDevOnlineInfo.getUserId()) });
		}
		
		largeDataWriteEnd();
	}
	
	/**
	 * Writes the same status into every row of the online table, because the update has no where
	 * clause.
	 */
	public void updateDevOnlineData(int nStatus)
	{
		if (!IsTableExist(TABLE_ONLINE))
		{
			Log.e(TAG, "No this Table : " + TABLE_ONLINE);
			return;
		}
		
		largeDataWriteBegin();
		
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_DEV_DEV_STATUS, nStatus);

		m_sqliteDatabase.update(MaDataBase.TABLE_ONLINE, contentValues, null, null);
		
		largeDataWriteEnd();
	}
	

	/**
	 * Does not check that the table exists. A null id becomes the literal text "null" through
	 * String.valueOf and matches only rows holding that text.
	 */
	public void deleteDevOnlineData(String strDeviceId) {
		m_sqliteDatabase.delete(TABLE_ONLINE, MaDataBase.KEY_DEV_USER_ID + "= ?",
				new String[] { String.valueOf(strDeviceId) });
	}
	
	/******************* table flow ****************************/
	
	public Cursor fetchFlowData() throws SQLException 
	{  

		// Reads only row 1, which is the single row the flow writers insert.
		Cursor mCursor =   
			m_sqliteDatabase.query(true, TABLE_FLOW, new String[] {KEY_ID,   
					KEY_FLOW_ALL, KEY_FLOW_ALL_OLD, KEY_FLOW_TIME_MONTH, KEY_FLOW_MONTH, KEY_FLOW_MONTH_OLD, KEY_FLOW_TIME_DAY, KEY_FLOW_DAY,  
					KEY_FLOW_DAY_OLD, KEY_FLOW_NOW}, KEY_ID + "= " + 1, null,  
					null, null, null, null);  
		if (mCursor != null) {  
			// Positions the cursor on that row so callers can read it directly. If the row is
			// absent, moveToFirst leaves the cursor invalid and the callers' getInt calls fail, so
			// a writer must run before getFlow.
			mCursor.moveToFirst();  
		}  
		return mCursor;  

	}
	
	/**
	 * Stores the current traffic total and rebaselines the month and day snapshots whenever the
	 * calendar month or day differs from the stored one. It returns the number of rows updated,
	 * normally 1.
	 */
	public long upDateFlow()
	{
		//表不存在则创建新表
		if (!IsTableExist(TABLE_FLOW))
		{
			String strSql = "CREATE TABLE " + TABLE_FLOW + " (" + KEY_ID
					+ " INTEGER PRIMARY KEY," + KEY_FLOW_ALL + " INTERGER,"
					+ KEY_FLOW_ALL_OLD + " INTERGER," + KEY_FLOW_TIME_MONTH + " INTERGER,"
					+ KEY_FLOW_MONTH + " INTERGER,"
					+ KEY_FLOW_MONTH_OLD + " INTERGER,"
					+ KEY_FLOW_TIME_DAY + " INTERGER,"
					+ KEY_FLOW_DAY + " INTERGER,"
					+ KEY_FLOW_DAY_OLD + " INTERGER,"
					+ KEY_FLOW_NOW + " INTERGER" + ")";

			createTable(strSql);
			
			// Seeds row 1 with zeros so fetchFlowData always has a row. The stored month and day
			// start at 0, which Calendar never returns, so the first call always fills both
			// snapshots.
			ContentValues contentValues = new ContentValues();
			contentValues.put(KEY_FLOW_ALL, 0);
			contentValues.put(KEY_FLOW_ALL_OLD, 0);
			contentValues.put(KEY_FLOW_TIME_MONTH, 0);
			contentValues.put(KEY_FLOW_MONTH, 0);
			contentValues.put(KEY_FLOW_MONTH_OLD, 0);
			contentValues.put(KEY_FLOW_TIME_DAY, 0);
			contentValues.put(KEY_FLOW_DAY, 0);
			contentValues.put(KEY_FLOW_DAY_OLD, 0);
			contentValues.put(KEY_FLOW_NOW, 0);

			m_sqliteDatabase.insert(TABLE_FLOW, null, contentValues);
		}
		
		Cursor cursor = fetchFlowData();
		
		int s32MonthOld = cursor.getInt(cursor.getColumnIndex(KEY_FLOW_TIME_MONTH));
		int s32DayOld = cursor.getInt(cursor.getColumnIndex(KEY_FLOW_TIME_DAY));
		
		int s32MonthFlow = cursor.getInt(cursor.getColumnIndex(KEY_FLOW_MONTH));
		int s32DayFlow = cursor.getInt(cursor.getColumnIndex(KEY_FLOW_DAY));
		cursor.close();
		
		Calendar now = Calendar.getInstance(); 
		// Calendar.MONTH is 0-based, so one is added to give 1 to 12. For example, April gives 3 +
		// 1 = 4.
		int s32MonthNow = now.get(Calendar.MONTH) + 1;
		int s32DayNow = now.get(Calendar.DAY_OF_MONTH);
		
		long rtx = 0;
		PackageManager pm = m_context.getPackageManager();
		PackageInfo info = null;
		try {
			// If the package lookup fails, the exception is printed and rtx stays 0.
			info = pm.getPackageInfo(MaApplication.getPreferencesName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			int uId = info.applicationInfo.uid;
			
			long rx = TrafficStats.getUidRxBytes(uId); 
			long tx = TrafficStats.getUidTxBytes(uId); 
			// The sum of received and sent bytes is converted to kilobytes by integer division.
			// For example, 4,194,304 bytes gives 4096.
			rtx = (rx+tx)/1024;
		}
		
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_FLOW_ALL, rtx);
		
		//month
		if(s32MonthNow != s32MonthOld)
		{
			contentValues.put(KEY_FLOW_TIME_MONTH, s32MonthNow);
			contentValues.put(KEY_FLOW_MONTH, rtx);
			contentValues.put(KEY_FLOW_MONTH_OLD, s32MonthFlow);
		}
		
		//day
		if(s32DayNow != s32DayOld)
		{
			contentValues.put(KEY_FLOW_TIME_DAY, s32DayNow);
			contentValues.put(KEY_FLOW_DAY, rtx);
			contentValues.put(KEY_FLOW_DAY_OLD, s32DayFlow);
		}
		
		return m_sqliteDatabase.update(TABLE_FLOW, contentValues, KEY_ID + "= " + 1, null);
	}
	
	/**
	 * Resets the counters. The last stored total moves into flow_all_old as the new baseline, all
	 * month and day fields go back to 0, and flow_now takes the live counter.
	 */
	public long resetFlow()
	{
		//表不存在则创建新表
		if (!IsTableExist(TABLE_FLOW))
		{
			String strSql = "CREATE TABLE " + TABLE_FLOW + " (" + KEY_ID
					+ " INTEGER PRIMARY KEY," + KEY_FLOW_ALL + " INTERGER,"
					+ KEY_FLOW_ALL_OLD + " INTERGER," + KEY_FLOW_TIME_MONTH + " INTERGER,"
					+ KEY_FLOW_MONTH + " INTERGER,"
					+ KEY_FLOW_MONTH_OLD + " INTERGER,"
					+ KEY_FLOW_TIME_DAY + " INTERGER,"
					+ KEY_FLOW_DAY + " INTERGER,"
					+ KEY_FLOW_DAY_OLD + " INTERGER,"
					+ KEY_FLOW_NOW + " INTERGER" + ")";

			createTable(strSql);
			
			ContentValues contentValues = new ContentValues();
			contentValues.put(KEY_FLOW_ALL, 0);
			contentValues.put(KEY_FLOW_ALL_OLD, 0);
			contentValues.put(KEY_FLOW_TIME_MONTH, 0);
			contentValues.put(KEY_FLOW_MONTH, 0);
			contentValues.put(KEY_FLOW_MONTH_OLD, 0);
			contentValues.put(KEY_FLOW_TIME_DAY, 0);
			contentValues.put(KEY_FLOW_DAY, 0);
			contentValues.put(KEY_FLOW_DAY_OLD, 0);
			contentValues.put(KEY_FLOW_NOW, 0);

			m_sqliteDatabase.insert(TABLE_FLOW, null, contentValues);
		}
		
		long rtx = 0;
		PackageManager pm = m_context.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(MaApplication.getPreferencesName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			int uId = info.applicationInfo.uid;
			
			long rx = TrafficStats.getUidRxBytes(uId); 
			long tx = TrafficStats.getUidTxBytes(uId); 
			rtx = (rx+tx)/1024;
		}
		
		Cursor cursor = fetchFlowData();
		
		// The baseline is the total saved by the last upDateFlow, not the live rtx computed above.
		int s32AllFlow = cursor.getInt(cursor.getColumnIndex(KEY_FLOW_ALL));
		cursor.close();
		
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(KEY_FLOW_ALL_OLD, s32AllFlow);
		
		// Zero month and day fields make the next upDateFlow see a change and take fresh
		// snapshots.
		contentValues.put(KEY_FLOW_TIME_MONTH, 0);
		contentValues.put(KEY_FLOW_MONTH, 0);
		contentValues.put(KEY_FLOW_MONTH_OLD, 0);
		contentValues.put(KEY_FLOW_TIME_DAY, 0);
		contentValues.put(KEY_FLOW_DAY, 0);
		contentValues.put(KEY_FLOW_DAY_OLD, 0);
		
		contentValues.put(KEY_FLOW_NOW, rtx);
		
		return m_sqliteDatabase.update(TABLE_FLOW, contentValues, KEY_ID + "= " + 1, null);
	}
	
	/**
	 * Refreshes only the flow_now snapshot, which getFlow's first element is measured from.
	 */
	public long upDateNowFlow()
	{
		//表不存在则创建新表
		if (!IsTableExist(TABLE_FLOW))
		{
			String strSql = "CREATE TABLE " + TABLE_FLOW + " (" + KEY_ID
					+ " INTEGER PRIMARY KEY," + KEY_FLOW_ALL + " INTERGER,"
					+ KEY_FLOW_ALL_OLD + " INTERGER," + KEY_FLOW_TIME_MONTH + " INTERGER,"
					+ KEY_FLOW_MONTH + " INTERGER,"
					+ KEY_FLOW_MONTH_OLD + " INTERGER,"
					+ KEY_FLOW_TIME_DAY + " INTERGER,"
					+ KEY_FLOW_DAY + " INTERGER,"
					+ KEY_FLOW_DAY_OLD + " INTERGER,"
					+ KEY_FLOW_NOW + " INTERGER" + ")";

			createTable(strSql);
			
			ContentValues contentValues = new ContentValues();
			contentValues.put(KEY_FLOW_ALL, 0);
			contentValues.put(KEY_FLOW_ALL_OLD, 0);
			contentValues.put(KEY_FLOW_TIME_MONTH, 0);
			contentValues.put(KEY_FLOW_MONTH, 0);
			contentValues.put(KEY_FLOW_MONTH_OLD, 0);
			contentValues.put(KEY_FLOW_TIME_DAY, 0);
			contentValues.put(KEY_FLOW_DAY, 0);
			contentValues.put(KEY_FLOW_DAY_OLD, 0);
			contentValues.put(KEY_FLOW_NOW, 0);

			m_sqliteDatabase.insert(TABLE_FLOW, null, contentValues);
		}
		
		long rtx = 0;
		PackageManager pm = m_context.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(MaApplication.getPreferencesName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			int uId = info.applicationInfo.uid;
			
			long rx = TrafficStats.getUidRxBytes(uId); 
			long tx = TrafficStats.getUidTxBytes(uId); 
			rtx = (rx+tx)/1024;
		}
		
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_FLOW_NOW, rtx);
		
		return m_sqliteDatabase.update(TABLE_FLOW, contentValues, KEY_ID + "= " + 1, null);
	}
	
	public int[] getFlow()
	{
		// Returns four kilobyte figures computed from the live counter: traffic since flow_now,
		// then since the day snapshot, since the month snapshot and since the reset baseline, with
		// the last three also subtracting flow_all_old.
		int[] data = new int[4];
		int rtx = 0;
		PackageManager pm = m_context.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(MaApplication.getPreferencesName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			int uId = info.applicationInfo.uid;
			
			long rx = TrafficStats.getUidRxBytes(uId); 
			long tx = TrafficStats.getUidTxBytes(uId); 
			// The sum is narrowed to int here, while the other flow methods keep it as long.
			rtx = (int)((rx+tx)/1024);
		}
		Cursor cursor = fetchFlowData();
		
		int s32AllFlow = cursor.getInt(cursor.getColumnIndex(KEY_FLOW_ALL_OLD));
		int s32MonthFlow = cursor.getInt(cursor.getColumnIndex(KEY_FLOW_MONTH_OLD));
		int s32DayFlow = cursor.getInt(cursor.getColumnIndex(KEY_FLOW_DAY_OLD));
		int s32NowFlow = cursor.getInt(cursor.getColumnIndex(KEY_FLOW_NOW));
		cursor.close();
		
		Log.d(TAG, "rtx = " + rtx + ", s32AllFlow = " + s32AllFlow + ", s32NowFlow = " +s32NowFlow);
		
		// Worked example: rtx 5000, now 4200, day-old 300, month-old 100, all-old 1000 gives 800,
		// 3700, 3900 and 4000.
		data[0] = rtx - s32NowFlow;
		
		data[1] = rtx - s32DayFlow - s32AllFlow;
		
		data[2] = rtx - s32MonthFlow - s32AllFlow;
		
		data[3] = rtx - s32AllFlow;
		
		return data;
	}

	public static class DatabaseHelper extends SQLiteOpenHelper
	{
		/**
		 * Holds the single shared helper, created by the first getInstance call.
		 */
		private static DatabaseHelper m_instance = null;

		DatabaseHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * Does nothing, because the tables are created on demand by the MaDataBase methods that
		 * write them.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
		}

		/**
		 * Does nothing at database version 1.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}

		public boolean deleteDatabase(Context context)
		{
			return context.deleteDatabase(DB_NAME);
		}

		/**
		 * Synchronized so concurrent first calls create only one helper. Later calls ignore their
		 * context and return the first helper.
		 */
		static synchronized DatabaseHelper getInstance(Context context)
		{
			if (m_instance == null)
			{
				m_instance = new DatabaseHelper(context);
			}

			return m_instance;
		}
	}

}

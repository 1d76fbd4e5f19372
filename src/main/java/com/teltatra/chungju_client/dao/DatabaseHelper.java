/*
 * Owns the app's single SQLite database through ORMLite: it creates the tables for all seven
 * entity classes, hands out lazily cached DAOs for them, and closes the connection when the last
 * user lets go. Callers get the shared instance from getHelper, which counts each call, and should
 * call close once per getHelper call; only the close that brings the count to zero closes the
 * database and drops the cached DAOs and the shared instance, so the next getHelper builds a fresh
 * helper.
 */
package com.teltatra.chungju_client.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teltatra.chungju_client.util.LogPion;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("all")
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "yavataxi_driverdatabase.sqlite";

	/**
	 * Raising this number makes the open helper call onUpgrade on devices that hold an older
	 * database file.
	 */
	private static final int DATABASE_VERSION = 1;


	/**
	 * Counts getHelper calls not yet matched by close; reaching zero is what triggers the real
	 * close.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	private static DatabaseHelper helper = null;
	
	private Dao<DAOStartSearch, Integer> mStartSearch = null;
	private Dao<DAODestinationSearch, Integer> mDestinationSearch = null;

	private Dao<DAOMessage, Integer> simpleDao = null;
	private Dao<DAOCalls, Integer> daoCall = null;
	private Dao<DAOUser, Integer> daoUsers = null;
	private Dao<DAOSMS, Integer> daoSms = null;
	private Dao<DAOCenter, Integer> daoCenters = null;

	private RuntimeExceptionDao<DAOMessage, Integer> simpleRuntimeDao = null;
	private RuntimeExceptionDao<DAOCalls, Integer> daoRuntimeDao = null;
	private RuntimeExceptionDao<DAOUser, Integer> daoRuntimeUser = null;
	HashMap<Class, Dao<DAOMessage, Integer>> daoHashMap = new HashMap<Class, Dao<DAOMessage, Integer>>();

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized on the class, the same lock close takes, so creating the instance and counting
	 * cannot interleave with a closing call.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		if (helper == null) {
			helper = new DatabaseHelper(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		// Any failure while creating a table is logged and rethrown unchecked, which aborts
		// opening the database.
		try {
			LogPion.TraceLog(getClass(), "onCreate");
			TableUtils.createTable(connectionSource, DAOStartSearch.class);
			TableUtils.createTable(connectionSource, DAODestinationSearch.class);

			TableUtils.createTable(connectionSource, DAOMessage.class);
			TableUtils.createTable(connectionSource, DAOCalls.class);
			TableUtils.createTable(connectionSource, DAOUser.class);
			TableUtils.createTable(connectionSource, DAOSMS.class);
			TableUtils.createTable(connectionSource, DAOCenter.class);

		} catch (Exception e) {
			LogPion.TraceLog(getClass(), "onCreate Exception " + e.getMessage());

			throw new RuntimeException(e);
		}

		// Builds and caches the message runtime DAO right after the tables exist; the returned
		// value is not used here.
		getMessaeDataDao();
		long millis = System.currentTimeMillis();

		LogPion.TraceLog(DatabaseHelper.class, "created new entries in onCreate: "
				+ millis);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			LogPion.TraceLog(getClass(), "onUpgrade");
			// Only the two search tables are dropped, with errors ignored if they are missing;
			// onCreate then runs its createTable calls for all seven classes.
			TableUtils.dropTable(connectionSource, DAOStartSearch.class, true);
			TableUtils.dropTable(connectionSource, DAODestinationSearch.class, true);

			onCreate(database, connectionSource);
		} catch (Exception e) {
	        LogPion.TraceLog(getClass(), "onUpgrade Exception " + e.getMessage());

			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Each getter asks ORMLite for the DAO on first use and keeps it in a field, so later calls
	 * reuse it until close clears the cache; getDao may throw SQLException.
	 */
	public Dao<DAOStartSearch, Integer> getStartSearch() throws SQLException {
		if (mStartSearch == null) {
			mStartSearch = getDao(DAOStartSearch.class);
		}

		return mStartSearch;
	}
	
	public Dao<DAODestinationSearch, Integer> getDestinationSearch() throws SQLException {
		if (mDestinationSearch == null) {
			mDestinationSearch = getDao(DAODestinationSearch.class);
		}

		return mDestinationSearch;
	}


	public Dao<DAOMessage, Integer> getDaoMessage() throws SQLException {
		if (simpleDao == null) {
			simpleDao = getDao(DAOMessage.class);
		}

		return simpleDao;
	}

	public Dao<DAOSMS, Integer> getDaoSMS() throws SQLException {
		if (daoSms == null) {
			daoSms = getDao(DAOSMS.class);
		}
		return daoSms;
	}

	public Dao<DAOCalls, Integer> getDaoCall() throws SQLException {
		if (daoCall == null) {
			daoCall = getDao(DAOCalls.class);
		}
		return daoCall;
	}

	public Dao<DAOUser, Integer> getDaoUser() throws SQLException {
		if (daoUsers == null) {
			daoUsers = getDao(DAOUser.class);
		}
		return daoUsers;
	}

	public Dao<DAOCenter, Integer> getDaoCenters() throws SQLException {
		if (daoCenters == null) {
			daoCenters = getDao(DAOCenter.class);
		}
		return daoCenters;
	}

	/**
	 * The runtime variants wrap ORMLite DAOs so SQL errors surface as unchecked RuntimeExceptions
	 * rather than checked SQLExceptions.
	 */
	public RuntimeExceptionDao<DAOMessage, Integer> getMessaeDataDao() {
		if (null == simpleRuntimeDao) {
			simpleRuntimeDao = getRuntimeExceptionDao(DAOMessage.class);
		}
		return simpleRuntimeDao;
	}

	public RuntimeExceptionDao<DAOCalls, Integer> getCallDataDao() {
		if (null == daoRuntimeDao) {
			daoRuntimeDao = getRuntimeExceptionDao(DAOCalls.class);
		}
		return daoRuntimeDao;
	}

	/**
	 * Close the database connections and clear any cached DAOs.
	 */
	@Override
	public void close() {
		// With three getHelper calls, the first two closes only drop the count to 2 and 1; the
		// third reaches 0, closes the connection and clears every cached DAO and the shared
		// instance.
		synchronized (DatabaseHelper.class) {
		if (usageCounter.decrementAndGet() == 0) {
			super.close();
			mStartSearch = null;
			mDestinationSearch = null;
			simpleDao = null;
			simpleRuntimeDao = null;
			daoCall = null;
			daoRuntimeDao = null;
			daoUsers = null;
			daoSms = null;
			daoCenters = null;

			helper = null;
		}
		}
	}


}

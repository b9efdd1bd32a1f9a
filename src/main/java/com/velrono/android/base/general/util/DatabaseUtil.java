/*
 * Finds or creates a database file under external storage, and reads cursor columns by name. When
 * a column is absent, each reader returns a fixed default instead of throwing.
 */
package com.velrono.android.base.general.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.velrono.android.base.general.config.AppConfig;
import com.velrono.android.base.general.logger.VelronoLog;

import java.io.File;
import java.io.IOException;

public class DatabaseUtil {
	/**
	 * Returns null when external storage is not mounted or the file cannot be created, and returns
	 * an existing file unchanged. The path is the storage root, then the configured cache folder,
	 * then "database", then dbName.
	 */
	public static File getDatabasePath(Context mContext, String dbName) {
		File file = null;

		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState());
		if (!sdCardExist) {
			VelronoLog.e("SD卡管理：", "SD卡不存在，请加载SD卡");
			return file;
		}

		String databasePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/" + AppConfig.CACHE_NAME + "/database";
		String databaseFilename = databasePath + "/" + dbName;

		File dir = new File(databasePath);
		if (!dir.exists()) {
			// The result of mkdirs is not checked. If the folder is still missing, createNewFile
			// below throws, and the method returns null.
			dir.mkdirs();
		}

		boolean canCreate = false;

		File myFile = new File(databaseFilename);
		if (!myFile.exists()) {
			try {
				canCreate = myFile.createNewFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else {
			canCreate = true;
		}

		if (canCreate) {
			file = myFile;
		}

		return file;
	}

	public static final String getStringFromCursor(Cursor cursor,
			String columnName) {
		// A missing column gives "", and a SQL NULL value is also mapped to "", so callers never
		// receive null.
		if (cursor.getColumnIndex(columnName) == -1) {
			return "";
		}
		String value = cursor.getString(cursor.getColumnIndex(columnName));
		return value == null ? "" : value;
	}

	public static final int getIntFromCursor(Cursor cursor, String columnName) {
		return getIntFromCursorWithDefault(cursor, columnName, 0);
	}

	/**
	 * Only a missing column returns defaultValue. A present column is read by getInt even when its
	 * cell is NULL.
	 */
	public static final int getIntFromCursorWithDefault(Cursor cursor,
			String columnName, int defaultValue) {
		if (cursor.getColumnIndex(columnName) == -1) {
			return defaultValue;
		}
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}

	public static final long getLongFromCursor(Cursor cursor, String columnName) {
		if (cursor.getColumnIndex(columnName) == -1) {
			return 0L;
		}
		return cursor.getLong(cursor.getColumnIndex(columnName));
	}

	public static final float getFloatFromCursor(Cursor cursor,
			String columnName) {
		if (cursor.getColumnIndex(columnName) == -1) {
			return 0.0F;
		}
		return cursor.getFloat(cursor.getColumnIndex(columnName));
	}

	public static final double getDoubleFromCursor(Cursor cursor,
			String columnName) {
		if (cursor.getColumnIndex(columnName) == -1) {
			return 0;
		}
		return cursor.getDouble(cursor.getColumnIndex(columnName));
	}

	/**
	 * Unlike the other readers, a missing column yields null rather than a default value.
	 */
	public static byte[] getBlobFromCursor(Cursor cursor, String columnName) {
		int columnIndex = cursor.getColumnIndex(columnName);
		if (columnIndex == -1) {
			return null;
		}
		return cursor.getBlob(columnIndex);
	}

	public static final String null2Blank(String input) {
		return input == null ? "" : input;
	}

}

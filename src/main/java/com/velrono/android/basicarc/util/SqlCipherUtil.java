/*
 * Converts a plain SQLite database file in the app's database directory into a SQLCipher-encrypted
 * file at the same path. encryptDB resolves the file, uses isEncrypted to check the file header,
 * and only then calls encrypt. encrypt exports the data into a keyed temporary database, carries
 * over the schema version, and swaps the temporary file in for the original. Errors during
 * conversion are printed and swallowed, so encryptDB's caller cannot tell whether conversion
 * happened.
 */
package com.velrono.android.basicarc.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.sqlcipher.database.SQLiteDatabase;

public class SqlCipherUtil {

    private static final String TAG = "SqlCipherUtil";

    public static void encryptDB(Context context, String dbName, String key) {
        File file = context.getDatabasePath(dbName);
        if (!file.exists()) {
            VelronoLog.d(TAG, "encryptDB: file does not exist");
        } else {
            // A file that already lacks the plain header is left alone, so repeated calls do not
            // encrypt it twice.
            if (!isEncrypted(file.getAbsolutePath())) {
                VelronoLog.d(TAG, "encryptDB: need to encrypt db");
                try {
                    encrypt(context, dbName, key);
                    VelronoLog.d(TAG, "encryptDB: encrypt db finished");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                VelronoLog.d(TAG, "encryptDB: db is encrypted");
            }
        }
    }

    /**
     * 采用文件读取的方式判断数据库是否已经加密.
     */
    public static boolean isEncrypted(String filePath) {
        VelronoLog.d(TAG, "isEncrypted: dbPath = " + filePath);
        // A plain SQLite file starts with the text SQLite format 3 followed by a zero byte, so
        // comparing the first 15 bytes is enough to spot it.
        final int HEADER_LENGTH = 15;
        byte[] buf = new byte[HEADER_LENGTH];
        File file = new File(filePath);
        // A missing file reports false, and so does a read error in the catch below.
        if (!file.exists()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int i = in.read(buf);
            if (i == HEADER_LENGTH) {
                if ("SQLite format 3".equals(new String(buf))) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any other start, including a file shorter than 15 bytes, is reported as encrypted.
        return true;
    }

    public static void encrypt(Context context, String dbName, String pass) throws IOException {

        File databaseFile = context.getDatabasePath(dbName);
        if (databaseFile.exists()) {
            // The export goes into a temporary file in the cache directory, and the original is
            // replaced only after the export and version copy finish.
            File tempFile = File.createTempFile("sqlcipherutils", "tmp", context.getCacheDir());

            // open existing db with standard settings
            SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), "", null, 0);

            // attach empty encrypted database to default db; quotes in the key are escaped for the SQL literal
            db.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';", tempFile.getAbsolutePath(), String.valueOf(pass).replace("'", "''")));

            // export default db to the encrypted one
            db.rawExecSQL("SELECT sqlcipher_export('encrypted')");

            // detach encrypted db
            db.rawExecSQL("DETACH DATABASE encrypted;");

            // The plain database's version is read before closing and written into the encrypted
            // copy, so the replacement reports the same version number.
            int version = db.getVersion();

            // close db
            db.close();

            // open encrypted db with net.sqlcipher
            db = SQLiteDatabase.openDatabase(tempFile.getAbsolutePath(), pass, null, 0);

            // copy the version
            db.setVersion(version);

            // close encrypted db
            db.close();

            // remove original db and replace it with encrypted db
            databaseFile.delete();
            // The original is deleted before the rename, so from here on only the encrypted file
            // holds the data.
            tempFile.renameTo(databaseFile);
        }
    }
}

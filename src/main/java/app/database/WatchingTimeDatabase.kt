/*
 * Stores a playback position per file, keyed by name and size, in one SQLite table. Each public
 * method builds an SQL string with the name's single quotes doubled, runs it on Dispatchers.IO and
 * blocks the caller until it finishes. Writes go through executeInTransaction. Reading a pair that
 * is not yet stored inserts a zero row, so later updates have a row to change.
 */
package app.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class WatchingTimeDatabase(context: Context) : SQLiteOpenHelper(context, "fileSunDB.db", null, 2) {
    companion object {
        fun create(context: Context): WatchingTimeDatabase {
            return WatchingTimeDatabase(context)
        }

        /**
         * Each call builds a new helper; no instance is kept.
         */
        fun getInstance(context: Context) = create(context)
    }


    fun deleteWatchingTime(name: String, size: Long): Boolean = runBlocking(Dispatchers.IO) {
        // Single quotes are doubled so the name cannot break out of the SQL string literal
        val query = "DELETE FROM MovieHistory WHERE name = '${name.replace("'", "''")}' and size = $size"
        executeInTransaction(query)
    }//deleteWatchingTime

    /**
     * Returns false on any exception. setTransactionSuccessful is then skipped, so endTransaction
     * rolls the statement back, and use closes the database after the finally block.
     */
    fun executeInTransaction(sql: String): Boolean {
        return writableDatabase.use { db ->
            try {
                db.beginTransaction()
                db.execSQL(sql)
                db.setTransactionSuccessful()
                true
            } catch (e: Exception) {
                false
            } finally {
                db.endTransaction()
            }
        }
    }//executeInTransaction

    fun getWatchingTime(name: String, size: Long): Long = runBlocking(Dispatchers.IO) {
        val query = "SELECT time FROM MovieHistory WHERE name = '${name.replace("'", "''")}' and size = $size"
                .plus(" ORDER BY _index DESC")
        rawQuery(query).use { cursor ->
            when {
                // No row exists yet, so a zero row is inserted and 0 is returned.
                cursor.count < 1 -> {
                    insertWatchingTime(name, size)
                    0L
                }
                else -> {
                    // Rows come newest first, so moveToLast reads the row with the smallest
                    // _index, which is the oldest one.
                    if (cursor.moveToLast()) {
                        val columnIndex = cursor.getColumnIndex("time")
                        if (columnIndex >= 0) cursor.getLong(columnIndex) else 0L
                    } else {
                        0L
                    }
                }
            }
        }
    }//getWatchingTime

    fun insertWatchingTime(name: String, size: Long): Boolean = runBlocking(Dispatchers.IO) {
        // The size is quoted, but INTEGER column affinity stores it as a number.
        val query = "INSERT INTO MovieHistory (name, time, size) VALUES ('${name.replace("'", "''")}', 0, '$size')"
        executeInTransaction(query)
    }//insertWatchingTime

    fun rawQuery(sql: String): Cursor {
        return readableDatabase.rawQuery(sql, null)
    }

    override fun onCreate(db: SQLiteDatabase) {
        val query =
            "CREATE TABLE IF NOT EXISTS MovieHistory (_index INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, time INTEGER DEFAULT 0, size INTEGER)"
        db.execSQL(query)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    fun setWatchingTime(time: Long, name: String, size: Long): Boolean = runBlocking(Dispatchers.IO) {
        val query = "UPDATE MovieHistory SET time = $time WHERE name = '${name.replace("'", "''")}' and size = $size"

        // Updates every matching row and returns true even when none matched, since execSQL
        // reports no row count.
        return@runBlocking executeInTransaction(query)
    }//setWatchingTime
}//WatchingTimeDatabase

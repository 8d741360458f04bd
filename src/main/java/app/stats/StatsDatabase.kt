/*
 * Keeps per-book progress counters in a SQLite table: saved records add to a book's row, and
 * draining reads every row with positive progress and subtracts those amounts again. Both saving
 * and draining add to one shared atomic counter, and once it reaches 100 records, rows whose
 * progress is back to zero are deleted and the file is vacuumed. Failures are reported to
 * Crashlytics instead of being thrown. The companion gives each player mode its own file and table
 * name.
 */
package app.stats

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import player.PlayerMode
import stats.StatsStorage.StatRecord
import java.util.concurrent.atomic.AtomicInteger

class StatsDatabase(
    context: Context?,
    name: String?,
    version: Int,
    private val mTableName: String
) : SQLiteOpenHelper(context, name, null, version), StatsStorage {

    /**
     * Records written since the last cleanup. It is atomic because saveRecords is not
     * synchronized.
     */
    private val writeCount = AtomicInteger()
    /**
     * Set only by close. countWrites checks it so that reaching writableDatabase after close does
     * not reopen the helper for a cleanup.
     */
    private var closed = false

    override fun isClosed() = closed

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $mTableName (bookId INTEGER PRIMARY KEY, " +
                "progress REAL DEFAULT 0, " +
                "downloaded INTEGER DEFAULT 0)")
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        //ignore
    }

    /**
     * Version 1 tables lack the downloaded column, so it is added with default 0. Any other older
     * version is left unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE $mTableName ADD COLUMN downloaded INTEGER DEFAULT 0")
        }
    }

    @Synchronized
    override fun drainRecords(): List<StatRecord> {
        // Subtracting the read amounts, instead of zeroing them, keeps progress saved meanwhile: a
        // row read at 30 that gains 5 ends at 5, not 0.
        val records = queryPendingRecords()
        if (records.isEmpty())
            return records

        val db: SQLiteDatabase = writableDatabase
        db.beginTransaction()
        try {
            records.forEach {
                db.execSQL("UPDATE %s SET progress=progress-? WHERE bookId=?".format(mTableName),
                    arrayOf(
                        it.progress,
                        it.bookId
                    )
                )
            }
            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            // The transaction ends without success, so every subtraction rolls back and the rows
            // stay pending for the next drain. No writes are counted.
            return emptyList()
        } finally {
            db.endTransaction()
        }
        countWrites(records.size)
        return records
    }

    override fun saveRecord(statRecord: StatRecord) {
        saveRecords(listOf(statRecord))
    }

    override fun saveRecords(statRecords: Collection<StatRecord>) {
        try {
            statRecords.forEach {
                val values = arrayOf(
                    it.progress,
                    if (it.downloaded) 1 else 0,
                    it.bookId
                )

                // Adds to an existing row and leaves downloaded as the latest value. For a new
                // bookId this matches no row.
                writableDatabase.execSQL(
                    "UPDATE OR IGNORE %s SET progress=progress+?, downloaded=? WHERE bookId=?".format(
                        mTableName
                    ),
                    values
                )

                // Creates the row for a new bookId. For an existing one the primary key conflict
                // makes it a no-op, so a row at 10 saved with 5 ends at 15.
                writableDatabase.execSQL(
                    "INSERT OR IGNORE INTO %s (progress, downloaded, bookId) VALUES (?, ?, ?)".format(
                        mTableName
                    ),
                    values
                )
            }
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
        countWrites(statRecords.size)
    }

    fun cleanup() {
        try {
            // Drained rows sit at progress 0, and VACUUM then shrinks the file.
            writableDatabase.delete(mTableName, "progress = 0", null)
            writableDatabase.execSQL("VACUUM")
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    fun queryPendingRecords(): List<StatRecord> {
        val records = ArrayList<StatRecord>()
        // On failure, any records read so far are still returned.
        try {
            writableDatabase.let { db ->
                db.rawQuery("SELECT bookId,progress,downloaded FROM %s WHERE progress > 0".format(mTableName), null)
                    .use {
                        while (it.moveToNext()) {
                            records.add(
                                readRecord(
                                    it
                                )
                            )
                        }
                    }
            }
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }

        return records
    }

    private fun readRecord(cursor: Cursor) =
        StatRecord(
            cursor.getLong(cursor.getColumnIndexOrThrow("bookId")),
            cursor.getLong(cursor.getColumnIndexOrThrow("progress")),
            cursor.getInt(cursor.getColumnIndexOrThrow("downloaded")) == 1
        )

    // Cleans up drained rows after every 100 written records
    private fun countWrites(count: Int) {
        // The excess is not carried over: a count of 95 plus 10 resets to 0, not 5.
        if (writeCount.addAndGet(count) >= 100) {
            writeCount.set(0)
            if (!isClosed())
                cleanup()
        }
    }

    @Synchronized
    override fun close() {
        super.close()
        closed = true
    }

    companion object {
        /**
         * Version 2 is what onUpgrade expects. NONE and null have no storage and throw.
         */
        fun create(context: Context?, playerMode: PlayerMode?): StatsStorage = when (playerMode) {
            PlayerMode.SUBSCRIPTION -> StatsDatabase(
                context,
                "stats.db",
                2,
                "stats"
            )
            PlayerMode.ADS -> StatsDatabase(
                context,
                "stats_ad.db",
                2,
                "stats_ad"
            )
            PlayerMode.NONE, null -> throw RuntimeException("unknown stats")
        }
    }
}

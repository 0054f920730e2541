package co.uk.zaltevel.android.roomdb

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import rx.Observable

/**
 * Stores the audit links of the user's parking sessions that the app has learned of, each with
 * the operator of its session, in the local database.
 */
class AuditLinkRepository(private val context: Context) {

    /** The operator stored for [auditLink], or null when the link isn't stored. */
    fun lookup(auditLink: String): Observable<Int?> = Observable.fromCallable {
        AppDatabase(context).use { database ->
            database.readableDatabase.query(
                "audit_link", arrayOf("operatorId"), "auditLink = ?", arrayOf(auditLink), null, null, null
            ).use { if (it.moveToFirst()) it.getInt(0) else null }
        }
    }

    /** Stores [auditLink] with the operator of its session. */
    fun save(auditLink: String, operatorId: Int) {
        val values = ContentValues().apply {
            put("auditLink", auditLink)
            put("operatorId", operatorId)
        }
        AppDatabase(context).use { it.writableDatabase.insertWithOnConflict("audit_link", null, values, SQLiteDatabase.CONFLICT_REPLACE) }
    }
}

package co.uk.zaltevel.android.roomdb

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import rx.Observable

/**
 * Stores the car's location for each parking session in the local database.
 */
class ZoneRepository(private val context: Context) {

    /** The location stored for [sessionId], or null when none is. */
    fun findZone(sessionId: String): Observable<ZoneEntity?> = Observable.fromCallable {
        AppDatabase(context).use { database ->
            database.readableDatabase.query(
                "zone", arrayOf("zoneNumber", "location"), "sessionId = ?", arrayOf(sessionId), null, null, null
            ).use { if (it.moveToFirst()) ZoneEntity(sessionId, it.getString(0), it.getString(1)) else null }
        }
    }

    /** Stores [zone], replacing the location stored for its session. */
    fun saveZone(zone: ZoneEntity) {
        val values = ContentValues().apply {
            put("sessionId", zone.sessionId)
            put("zoneNumber", zone.zoneNumber)
            put("location", zone.location)
        }
        AppDatabase(context).use { it.writableDatabase.insertWithOnConflict("zone", null, values, SQLiteDatabase.CONFLICT_REPLACE) }
    }
}

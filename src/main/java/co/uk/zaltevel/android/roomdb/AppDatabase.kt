package co.uk.zaltevel.android.roomdb

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's local database, shared by the repositories of this package; each creates its table
 * here, in [onCreate].
 */
class AppDatabase(context: Context) : SQLiteOpenHelper(context, "app.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE zone (sessionId TEXT PRIMARY KEY, zoneNumber TEXT, location TEXT NOT NULL)")
        db.execSQL("CREATE TABLE audit_link (auditLink TEXT PRIMARY KEY, operatorId INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
}

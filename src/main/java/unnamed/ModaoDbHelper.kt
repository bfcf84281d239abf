/*
 * Opens the app's SQLite database, modao.db at schema version 9, through Anko's managed helper, by
 * default with the application context. A new install gets all eight tables from onCreate. An
 * existing database at version 7 or 8 gets only the tables it lacks from onUpgrade. Each table is
 * created with its if-not-exists flag set, so a create for a table that is already present changes
 * nothing.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.brivolor.android.modao.app.MApplication
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.DEFAULT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.UNIQUE
import org.jetbrains.anko.db.createTable

/**
 * 数据库帮助类
 */
class ModaoDbHelper(ctx: Context = MApplication.context) : ManagedSQLiteOpenHelper(ctx, ModaoDbHelper.databaseName, null, ModaoDbHelper.databaseVersion) {

    /**
     * These values are passed to the superclass constructor. Raising databaseVersion above a
     * device's stored version makes Android call onUpgrade with the old number on the next open.
     */
    companion object {
        var databaseName = "modao.db"

        var databaseVersion: Int = 9

    }

    /**
     * Runs only when the database file does not yet exist, so schema changes made here reach
     * existing installs only through onUpgrade.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db?.createTable(SearchTable.tableName, true,
                SearchTable.idColumn to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                SearchTable.nameColumn to TEXT
        )
        // The UNIQUE address column makes a second row with the same address a constraint
        // conflict. The index column starts at 0 when no value is given.
        db?.createTable(ContactTable.tableName, true,
                ContactTable.idColumn to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                ContactTable.addressColumn to TEXT + UNIQUE,
                ContactTable.cityColumn to TEXT,
                ContactTable.provinceColumn to TEXT,
                ContactTable.latitudeColumn to TEXT,
                ContactTable.longitudeColumn to TEXT,
                ContactTable.indexColumn to INTEGER + DEFAULT(0.toString())
        )
        db?.createTable(TagTable.tableName, true,
                TagTable.idColumn to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                TagTable.keywordColumn to TEXT + UNIQUE
        )
        // This table has no primary key or unique column, so identical rows can be stored more
        // than once.
        db?.createTable(AddressTable.tableName, true,
                AddressTable.columnId to TEXT,
                AddressTable.columnName to TEXT,
                AddressTable.columnImage to TEXT,
                AddressTable.columnIsGroup to TEXT)
        db?.createTable(LocationTable.getChatTopKey(), true,
                LocationTable.getIdKey() to TEXT,
                LocationTable.getUidKey() to TEXT,
                LocationTable.getNameKey() to TEXT,
                LocationTable.getImageKey() to TEXT,
                LocationTable.getIsGroupKey() to INTEGER
        )
        // vck values must be unique, while type and sid values may repeat.
        db?.createTable(DraftTable.typeStatusKey, true,
                DraftTable.idKey to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                DraftTable.typeKey to TEXT,
                DraftTable.sidKey to TEXT,
                DraftTable.vckKey to TEXT + UNIQUE
        )
        db?.createTable(DownloadTable.systemMessageKey, true,
                DownloadTable.idKey to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                DownloadTable.titleKey to TEXT,
                DownloadTable.isGroupKey to INTEGER
        )
        db?.createTable(CacheTable.tagName, true,
                CacheTable.idColumn to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                CacheTable.keywordColumn to TEXT
        )
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Branches on oldVersion alone. Each branch creates the tables that later versions added,
        // and any other old version, such as 6, leaves the schema as it is.
        when (oldVersion) {
            7 -> {
                db?.createTable(DownloadTable.systemMessageKey, true,
                        DownloadTable.idKey to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                        DownloadTable.titleKey to TEXT,
                        DownloadTable.isGroupKey to INTEGER
                )
                // a version 7 database also lacks the table added in version 9
                db?.createTable(CacheTable.tagName, true,
                        CacheTable.idColumn to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                        CacheTable.keywordColumn to TEXT
                )
            }

            // A version 8 database already has the download table, so only the cache table is
            // added.
            8 ->
                db?.createTable(CacheTable.tagName, true,
                        CacheTable.idColumn to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                        CacheTable.keywordColumn to TEXT
                )
        }
    }
}

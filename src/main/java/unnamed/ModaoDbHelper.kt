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
     * Read once when the constructor runs, so reassigning these affects only helpers built
     * afterwards.
     */
    companion object {
        var databaseName = "modao.db"

        /**
         * Raising this needs the new table added to onCreate and a matching branch in onUpgrade
         * for each older version.
         */
        var databaseVersion: Int = 9

    }

    /**
     * Runs only when no database file exists, and onUpgrade is then skipped, so this must build
     * the full current schema.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db?.createTable(ContactColumns.tableName, true,
                ContactColumns.idColumn to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                ContactColumns.nameColumn to TEXT
        )
        // A second row with the same address breaks the UNIQUE constraint; indexColumn is 0 when
        // an insert leaves it out.
        db?.createTable(AddressColumns.tableName, true,
                AddressColumns.idColumn to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                AddressColumns.addressColumn to TEXT + UNIQUE,
                AddressColumns.cityColumn to TEXT,
                AddressColumns.provinceColumn to TEXT,
                AddressColumns.latitudeColumn to TEXT,
                AddressColumns.longitudeColumn to TEXT,
                AddressColumns.indexColumn to INTEGER + DEFAULT(0.toString())
        )
        db?.createTable(SearchKeywordColumns.tableName, true,
                SearchKeywordColumns.idColumn to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                SearchKeywordColumns.keywordColumn to TEXT + UNIQUE
        )
        // This table has no primary key or UNIQUE column, so repeated rows are all kept.
        db?.createTable(ChatUserSchema.tableName, true,
                ChatUserSchema.columnId to TEXT,
                ChatUserSchema.columnName to TEXT,
                ChatUserSchema.columnImage to TEXT,
                ChatUserSchema.columnIsGroup to TEXT)
        db?.createTable(ChatKeys.getChatTopKey(), true,
                ChatKeys.getIdKey() to TEXT,
                ChatKeys.getUidKey() to TEXT,
                ChatKeys.getNameKey() to TEXT,
                ChatKeys.getImageKey() to TEXT,
                ChatKeys.getIsGroupKey() to INTEGER
        )
        db?.createTable(TypeStatusKeys.typeStatusKey, true,
                TypeStatusKeys.idKey to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                TypeStatusKeys.typeKey to TEXT,
                TypeStatusKeys.sidKey to TEXT,
                TypeStatusKeys.vckKey to TEXT + UNIQUE
        )
        db?.createTable(MessageKeys.systemMessageKey, true,
                MessageKeys.idKey to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                MessageKeys.titleKey to TEXT,
                MessageKeys.isGroupKey to INTEGER
        )
        db?.createTable(QueryKeys.TAG_NAME, true,
                QueryKeys.ID_COLUMN to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                QueryKeys.KEYWORD_COLUMN to TEXT
        )
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Kotlin when does not fall through, so each branch must create every table added after
        // that version. ifNotExists makes a repeated create a no-op, and only versions 7 and 8 get
        // any change.
        when (oldVersion) {
            7 -> {
                db?.createTable(MessageKeys.systemMessageKey, true,
                        MessageKeys.idKey to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                        MessageKeys.titleKey to TEXT,
                        MessageKeys.isGroupKey to INTEGER
                )
                // a version 7 database also lacks the table added in version 9
                db?.createTable(QueryKeys.TAG_NAME, true,
                        QueryKeys.ID_COLUMN to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                        QueryKeys.KEYWORD_COLUMN to TEXT
                )
            }

            8 ->
                db?.createTable(QueryKeys.TAG_NAME, true,
                        QueryKeys.ID_COLUMN to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                        QueryKeys.KEYWORD_COLUMN to TEXT
                )
        }
    }
}

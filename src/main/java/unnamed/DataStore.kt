/*
 * Stores small local lists in SQLite through one shared helper: saved addresses, search keywords,
 * filter cities, chat users, pinned chats, handled type/sid markers and seen system messages.
 * Every database method runs its work inside database.use, which opens the database, runs the
 * block and returns the block's result, so the load methods return the parsed list directly. Most
 * saves use insertWithOnConflict with CONFLICT_REPLACE: where a table has a unique constraint, a
 * colliding row replaces the old one instead of failing. The pinned-chat methods read the current
 * user's id from MApplication.userInfo on each call.
 */
package unnamed

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.brivolor.android.modao.app.MApplication
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.SqlOrderDirection
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select

class DataStore {

    companion object {
        /**
         * Lives in the companion, so every DataStore object, including any built with the public
         * constructor, shares this one helper.
         */
        @JvmField
        val database = ModaoDbHelper()

        @JvmField
        val instance = DataStore()

        @JvmStatic
        fun getInstance() = instance
    }

    fun loadAddresses() = database.use {
        // Rows come back with the highest id first. Each row's column map is copied into a mutable
        // map before it is handed to Address.
        select(ContactTable.tableName).orderBy(ContactTable.idColumn, SqlOrderDirection.DESC).parseList(object : MapRowParser<Address> {
            override fun parseRow(columns: Map<String, Any>): Address {
                return Address(columns.toMutableMap())
            }
        })
    }

    fun saveAddress(address: Map<String, Any>){
        val contentValues = ContentValues()
        // A missing key still writes a value: Kotlin's toString on null gives the text "null". For
        // example, a map without "city" stores "null" in the city column, not SQL NULL.
        contentValues.put(ContactTable.addressColumn, address["address"].toString())
        contentValues.put(ContactTable.cityColumn, address["city"].toString())
        contentValues.put(ContactTable.provinceColumn, address["province"].toString())
        contentValues.put(ContactTable.latitudeColumn, address["latitude"].toString())
        contentValues.put(ContactTable.longitudeColumn, address["longitude"].toString())
        database.use {
            insertWithOnConflict(ContactTable.tableName,ContactTable.addressColumn,contentValues,SQLiteDatabase.CONFLICT_REPLACE)
            contentValues.clear()
        }
    }

    fun clearAddresses() {
        database.use {
            // Passing a null where clause with no arguments deletes every row in the table.
            delete(ContactTable.tableName, null, null)
        }
    }

    fun loadKeywords() = database.use {
        // Uses the same highest-id-first order and map copy as loadAddresses.
        select(TagTable.tableName).orderBy(TagTable.idColumn, SqlOrderDirection.DESC).parseList(object : MapRowParser<SearchKeyword> {
            override fun parseRow(columns: Map<String, Any>): SearchKeyword {
                return SearchKeyword(columns.toMutableMap())
            }
        })
    }

    fun saveKeyword(keyword: String){
        val contentValues = ContentValues()
        contentValues.put(TagTable.keywordColumn, keyword)
        database.use {
            insertWithOnConflict(TagTable.tableName,TagTable.keywordColumn,contentValues,SQLiteDatabase.CONFLICT_REPLACE)
            contentValues.clear()
        }
    }

    fun clearKeywords() {
        database.use {
            delete(TagTable.tableName, null, null)
        }
    }

    fun removeKeyword(keyword :String) {
        database.use {
            // The keyword is bound as a ? argument, so only rows whose keyword matches exactly are
            // removed.
            delete(TagTable.tableName, TagTable.keywordColumn + "=?", arrayOf(keyword))
        }
    }

    fun clearChatUsers() {
        database.use {
            // Empties the table that saveChatUsers fills.
            delete(AddressTable.tableName, null, null)
        }
    }

    fun saveChatUsers(chats :List<ChatUser>){
        // Opens the database once per user. An empty list writes nothing.
        chats.forEach {
            database.use {
                // Each map entry becomes a column/value pair, so every key in a ChatUser's map
                // must name a column of this table. Plain insert has no replace-on-conflict.
                insert(AddressTable.tableName, *it.map.toList().toTypedArray())
            }
        }
    }

    fun loadPinnedChats() = database.use {
        // Scoped to the current user's id from userInfo; pinChat writes the same id and
        // unpinChat requires it.
        select(LocationTable.getChatTopKey()).whereArgs(LocationTable.getUidKey() + "={uid}",
                "uid" to MApplication.userInfo["id"].toString()).parseList(object : MapRowParser<TopUser> {
            override fun parseRow(columns: Map<String, Any>): TopUser {
                return TopUser(columns.toMutableMap())
            }
        })
    }

    fun unpinChat(id :String) {
        database.use {
            // Both the chat id and the current user id must match, so a pin another user saved for
            // the same chat is kept.
            delete(LocationTable.getChatTopKey(), LocationTable.getIdKey() + "=? AND " + LocationTable.getUidKey() + "=?",
                    arrayOf(id,MApplication.userInfo["id"].toString()))
        }
    }

    fun pinChat(user: Map<String, Any?>){
        val contentValues = ContentValues()
        // Missing keys are stored as "null". For example, isgroup true is stored as the text
        // "true".
        contentValues.put(LocationTable.getIdKey(), user["id"].toString())
        contentValues.put(LocationTable.getUidKey(), MApplication.userInfo["id"].toString())
        contentValues.put(LocationTable.getNameKey(), user["name"].toString())
        contentValues.put(LocationTable.getImageKey(), user["image"].toString())
        contentValues.put(LocationTable.getIsGroupKey(), user["isgroup"].toString())
        database.use {
            insertWithOnConflict(LocationTable.getChatTopKey(),LocationTable.getIdKey(),contentValues,SQLiteDatabase.CONFLICT_REPLACE)
            contentValues.clear()
        }
    }

    fun markHandled(type :String,sid :String) {
        val contentValues = ContentValues()
        contentValues.put(DraftTable.typeKey, type)
        contentValues.put(DraftTable.sidKey, sid)
        // The key is type and sid joined by an underscore, e.g. "chat" and "42" give "chat_42";
        // isHandled must build it the same way.
        contentValues.put(DraftTable.vckKey, "${type}_$sid")
        database.use {
            // A second call with the same type and sid replaces the existing marker row where vck
            // is unique.
            insertWithOnConflict(DraftTable.typeStatusKey,DraftTable.vckKey,contentValues,SQLiteDatabase.CONFLICT_REPLACE)
            contentValues.clear()
        }
    }

    fun isHandled(type :String,sid :String): Boolean {
        var result = false
        database.use {
            // parseOpt returns null when no row matches, so result is true only when a marker for
            // this exact type_sid key exists.
            result = select(DraftTable.typeStatusKey).whereArgs(DraftTable.vckKey + "={vck}", "vck" to "${type}_$sid").parseOpt(object : MapRowParser<TypeStatus> {
                override fun parseRow(columns: Map<String, Any>): TypeStatus {
                    return TypeStatus(columns.toMutableMap())
                }
            }) != null
        }
        return result
    }

    fun hasSystemMessage(title: String, isGroup: Boolean): Boolean {
        var result = false
        database.use {
            // Title and group flag must both match, so a title saved with isGroup false is not
            // found when the query asks for true.
            result = select(DownloadTable.systemMessageKey).whereArgs(DownloadTable.titleKey + "={title} and " + DownloadTable.isGroupKey + " = {isgroup}",
                    "title" to title,"isgroup" to isGroup).parseOpt(object : MapRowParser<SystemMessage> {
                override fun parseRow(columns: Map<String, Any>): SystemMessage {
                    return SystemMessage(columns.toMutableMap())
                }
            }) != null
        }
        return result
    }

    fun saveSystemMessage(title :String,isGroup :Boolean) {
        val contentValues = ContentValues()
        contentValues.put(DownloadTable.titleKey, title)
        contentValues.put(DownloadTable.isGroupKey, isGroup)
        database.use {
            // The title is passed as the conflict target, so saving a title that is already stored
            // replaces its row where title is unique.
            insertWithOnConflict(DownloadTable.systemMessageKey,DownloadTable.titleKey,contentValues,SQLiteDatabase.CONFLICT_REPLACE)
            contentValues.clear()
        }
    }

    fun loadFilterCities() = database.use {
        // Reads the filter-city table in the same way loadKeywords reads its table, and returns
        // SearchKeyword rows.
        select(CacheTable.tagName).orderBy(CacheTable.idColumn, SqlOrderDirection.DESC).parseList(object : MapRowParser<SearchKeyword> {
            override fun parseRow(columns: Map<String, Any>): SearchKeyword {
                return SearchKeyword(columns.toMutableMap())
            }
        })
    }

    fun saveFilterCity(keyword: String){
        val contentValues = ContentValues()
        contentValues.put(CacheTable.keywordColumn, keyword)
        database.use {
            // Saving the same city again replaces the old row instead of adding a duplicate, where
            // the keyword column is unique.
            insertWithOnConflict(CacheTable.tagName,CacheTable.keywordColumn,contentValues,SQLiteDatabase.CONFLICT_REPLACE)
            contentValues.clear()
        }
    }

}

// Stand-in for Anko's SQLite helpers (not served): managed open helper, createTable, insert, select builder with bound whereArgs, map row parsing.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens one shared database per helper and closes it when the last open use call returns. Unlike
 * Anko: whereArgs binds each value as a string ? argument (Booleans as 1 or 0), where Anko writes
 * the values into the SQL text; parseOpt returns the first row, where Anko throws on more than
 * one; an unsupported insert value throws IllegalArgumentException, not AnkoException; createTable
 * quotes names with double quotes, where Anko quotes only the table name, with backticks.
 */
abstract class ManagedSQLiteOpenHelper(
    ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int
) : SQLiteOpenHelper(ctx, name, factory, version) {
    private var openCount = 0
    private var db: SQLiteDatabase? = null

    @Synchronized
    private fun openDatabase(): SQLiteDatabase {
        openCount++
        return db?.takeIf { it.isOpen } ?: writableDatabase.also { db = it }
    }

    @Synchronized
    private fun closeDatabase() {
        if (--openCount == 0) {
            db?.close()
            db = null
        }
    }

    fun <T> use(f: SQLiteDatabase.() -> T): T {
        val database = openDatabase()
        try {
            return database.f()
        } finally {
            closeDatabase()
        }
    }
}

class SqlType internal constructor(private val sql: String) {
    operator fun plus(m: SqlTypeModifier) = SqlType("$sql ${m.sql}")
    override fun toString() = sql
}

class SqlTypeModifier internal constructor(internal val sql: String)

val INTEGER = SqlType("INTEGER")
val TEXT = SqlType("TEXT")
val PRIMARY_KEY = SqlTypeModifier("PRIMARY KEY")
val AUTOINCREMENT = SqlTypeModifier("AUTOINCREMENT")
val UNIQUE = SqlTypeModifier("UNIQUE")
fun DEFAULT(value: String) = SqlTypeModifier("DEFAULT $value")

private fun quote(name: String) = "\"" + name.replace("\"", "\"\"") + "\""

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val head = "CREATE TABLE " + (if (ifNotExists) "IF NOT EXISTS " else "") + quote(tableName)
    execSQL(columns.joinToString(", ", "$head(", ")") { (name, type) -> "${quote(name)} $type" })
}

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long {
    val cv = ContentValues()
    for ((key, value) in values) when (value) {
        null -> cv.putNull(key)
        is String -> cv.put(key, value)
        is Int -> cv.put(key, value)
        is Long -> cv.put(key, value)
        is Boolean -> cv.put(key, value)
        is Double -> cv.put(key, value)
        is Float -> cv.put(key, value)
        is Short -> cv.put(key, value)
        is Byte -> cv.put(key, value)
        is ByteArray -> cv.put(key, value)
        else -> throw IllegalArgumentException("Column $key: unsupported value type ${value.javaClass.name}")
    }
    return insert(tableName, null, cv)
}

enum class SqlOrderDirection { ASC, DESC }

interface MapRowParser<out T> {
    fun parseRow(columns: Map<String, Any>): T
}

fun SQLiteDatabase.select(tableName: String) = SelectQueryBuilder(this, tableName)

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {
    private val orderBy = mutableListOf<String>()
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null

    fun orderBy(value: String, direction: SqlOrderDirection = SqlOrderDirection.ASC): SelectQueryBuilder {
        orderBy += "$value $direction"
        return this
    }

    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        val named = args.toMap()
        val bound = mutableListOf<String>()
        selection = Regex("\\{([^{}]+)\\}").replace(select) { m ->
            val value = named[m.groupValues[1]]
                ?: throw IllegalStateException("No argument for placeholder ${m.value}")
            bound += if (value is Boolean) (if (value) "1" else "0") else value.toString()
            "?"
        }
        selectionArgs = bound.toTypedArray()
        return this
    }

    internal fun <R> exec(f: (Cursor) -> R): R =
        db.query(tableName, null, selection, selectionArgs, null, null,
            orderBy.takeIf { it.isNotEmpty() }?.joinToString(", ")).use(f)
}

fun <T : Any> SelectQueryBuilder.parseList(parser: MapRowParser<T>): List<T> = exec { c ->
    val rows = ArrayList<T>(c.count)
    while (c.moveToNext()) rows += parser.parseRow(readRow(c))
    rows
}

fun <T : Any> SelectQueryBuilder.parseOpt(parser: MapRowParser<T>): T? = exec { c ->
    if (c.moveToFirst()) parser.parseRow(readRow(c)) else null
}

@Suppress("UNCHECKED_CAST")
private fun readRow(c: Cursor): Map<String, Any> {
    val row = LinkedHashMap<String, Any?>()
    for (i in 0 until c.columnCount) row[c.getColumnName(i)] = when (c.getType(i)) {
        Cursor.FIELD_TYPE_NULL -> null
        Cursor.FIELD_TYPE_INTEGER -> c.getLong(i)
        Cursor.FIELD_TYPE_FLOAT -> c.getDouble(i)
        Cursor.FIELD_TYPE_BLOB -> c.getBlob(i)
        else -> c.getString(i)
    }
    return row as Map<String, Any>
}

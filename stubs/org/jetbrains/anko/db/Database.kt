// Stand-in for Anko's SQLite helpers (org.jetbrains.anko.db), which no registry here serves:
// only what MainActivity calls.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

class SqlType(val text: String) {
    operator fun plus(other: SqlType) = SqlType("$text ${other.text}")
}

val INTEGER = SqlType("INTEGER")
val TEXT = SqlType("TEXT")
val PRIMARY_KEY = SqlType("PRIMARY KEY")
val UNIQUE = SqlType("UNIQUE")

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val ifNot = if (ifNotExists) "IF NOT EXISTS " else ""
    execSQL("CREATE TABLE $ifNot`$tableName`(${columns.joinToString { "`${it.first}` ${it.second.text}" }})")
}

/**
 * Accepts only String values, unlike Anko's insert, which takes values of any type.
 */
fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, String>): Long =
    insert(tableName, null, ContentValues().apply { values.forEach { put(it.first, it.second) } })

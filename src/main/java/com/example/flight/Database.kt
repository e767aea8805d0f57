/*
 * Opens the app's SQLite file time.db at version 1. Both callbacks are empty, so opening the file
 * neither creates nor upgrades a table.
 */
package com.example.flight

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

// The app's database file; MainActivity creates its table itself.
fun getDatabase(context: Context): SQLiteOpenHelper = object : SQLiteOpenHelper(context, "time.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {}
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}

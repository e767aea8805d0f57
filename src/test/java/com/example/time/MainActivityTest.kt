package com.example.time

import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import com.example.flight.getDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // Starts MainActivity, adds the records (date, interval, subject, h:m, remark) to its database and starts it again.
    private fun start(vararg records: Array<String>): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        if (records.isEmpty()) return controller.get()
        val db = getDatabase(controller.get()).writableDatabase
        records.forEach { db.execSQL("INSERT INTO data(date, timeinterval, subjects, time, remarks) VALUES (?, ?, ?, ?, ?)", it) }
        db.close()
        return controller.recreate().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun startShowsMainScreenAndCreatesTable() {
        val activity = start()
        assertNotNull(activity.supportActionBar)
        assertNotNull(activity.findViewById<ListView>(R.id.datalist))
        assertEquals("", activity.findViewById<TextView>(R.id.txt_1).text.toString())
        val tables = getDatabase(activity).readableDatabase.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", arrayOf("data"))
        assertEquals(1, tables.count)
    }
}

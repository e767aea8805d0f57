package com.example.time

import android.content.Context
import android.os.Looper
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.example.flight.getDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Calendar
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // Starts MainActivity, adds the records (date, interval, subject, h:m, remark) to its database and starts it again.
    private fun start(vararg records: Array<String>, setday: Int = 0): MainActivity {
        RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE).edit().putInt("setday", setday).commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        if (records.isEmpty()) return controller.get()
        val db = getDatabase(controller.get()).writableDatabase
        records.forEach { db.execSQL("INSERT INTO data(date, timeinterval, subjects, time, remarks) VALUES (?, ?, ?, ?, ?)", it) }
        db.close()
        return controller.recreate().get()
    }

    private fun record(date: String, time: String, remark: String = "") = arrayOf(date, "08:00-09:00", "工作", time, remark)

    private fun total(activity: MainActivity) = activity.findViewById<TextView>(R.id.txt_1).text.toString()

    // The dates of the listed records (the list's first row holds none).
    private fun listed(activity: MainActivity): List<String> {
        val adapter = activity.findViewById<ListView>(R.id.datalist).adapter
        return (1 until adapter.count).map { (adapter.getItem(it) as datashow).date1 }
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

        val withRecords = start(record("2026-02-20", "1:00"), record("2026-03-10", "9:30"), record("2026-03-31", "0:05"))
        assertEquals("3月9小时35分钟", total(withRecords))
        assertEquals(listOf("2026-03-10", "2026-03-31"), listed(withRecords))
    }

    @Test
    fun periodIsCutAtSettlementDay() {
        val before = start(record("2026-02-25", "1:00"), record("2026-02-26", "2:00"), record("2026-03-20", "3:15"), setday = 25)
        assertEquals("3月5小时15分钟", total(before))
        assertEquals(listOf("2026-02-26", "2026-03-20"), listed(before))

        val after = start(record("2026-03-28", "0:45"), setday = 25)
        assertEquals("4月0小时45分钟", total(after))
        assertEquals(listOf("2026-03-28"), listed(after))
    }

    @Test
    fun decemberPeriodListsDecember() {
        val activity = start(record("2026-11-30", "1:00"), record("2026-12-16", "8:01"))
        assertEquals("12月8小时1分钟", total(activity))
        assertEquals(listOf("2026-12-16"), listed(activity))
    }

    @Test
    fun previousPeriodGoesOneFurtherBackEachPress() {
        val activity = start(record("2026-01-15", "1:00"), record("2026-02-05", "2:00"), record("2026-03-10", "3:00"))
        val button = activity.findViewById<Button>(R.id.before_month)
        button.performClick()
        assertEquals("2月2小时0分钟", total(activity))
        assertEquals(listOf("2026-02-05"), listed(activity))
        button.performClick()
        assertEquals("1月1小时0分钟", total(activity))
        assertEquals(listOf("2026-01-15"), listed(activity))
    }

    @Test
    fun yearQueryListsDecember26ToDecember25() {
        val today = Calendar.getInstance()
        val year = today.get(Calendar.YEAR) - if (today.get(Calendar.MONTH) == Calendar.JANUARY) 1 else 0
        val activity = start(record("${year - 1}-12-25", "1:00"), record("${year - 1}-12-26", "2:00"),
            record("$year-12-25", "3:10"), record("$year-12-26", "4:00"))
        activity.findViewById<Button>(R.id.btn_year).performClick()
        assertEquals("您在查询时间内共工作了5小时10分钟", total(activity))
        assertEquals(listOf("${year - 1}-12-26", "$year-12-25"), listed(activity))
    }
}

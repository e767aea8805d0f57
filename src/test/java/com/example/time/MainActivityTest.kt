/*
 * Robolectric tests drive MainActivity through its screen: they seed the database, press buttons,
 * menu items and dialog OK buttons, then read back the total label, the listed dates and the
 * stored rows. Each seeding goes through start, which saves the settlement day, lets the activity
 * create its table, inserts the rows and recreates the activity so it loads them. A dialog is
 * found as the latest one shown and confirmed with press, which idles the main looper so posted
 * work runs before the next assertion. Seeded times are h:m strings, and totals read back as
 * month, hours and minutes.
 */
package com.example.time

import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.TimePicker
import com.example.flight.getDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Calendar
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // Starts MainActivity, adds the records (date, interval, subject, h:m, remark) to its database and starts it again.
    private fun start(vararg records: Array<String>, setday: Int = 0): MainActivity {
        // commit writes the preference synchronously, so the activity built next already sees the
        // settlement day; 0 is written when no day is given.
        RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE).edit().putInt("setday", setday).commit()
        // setup runs create, start and resume, and this first run is what creates the data table
        // the inserts below need.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        if (records.isEmpty()) return controller.get()
        val db = getDatabase(controller.get()).writableDatabase
        // Values go in as bound arguments in the column order date, timeinterval, subjects, time,
        // remarks, which matches the array that record builds.
        records.forEach { db.execSQL("INSERT INTO data(date, timeinterval, subjects, time, remarks) VALUES (?, ?, ?, ?, ?)", it) }
        db.close()
        // The rows were added after the activity loaded its list, so it is recreated to read and
        // sum them.
        return controller.recreate().get()
    }

    /**
     * Every seeded record gets the same interval and subject; only the date, worked time and
     * remark vary between tests.
     */
    private fun record(date: String, time: String, remark: String = "") = arrayOf(date, "08:00-09:00", "工作", time, remark)

    private fun total(activity: MainActivity) = activity.findViewById<TextView>(R.id.txt_1).text.toString()

    // The dates of the listed records (the list's first row holds none).
    private fun listed(activity: MainActivity): List<String> {
        val adapter = activity.findViewById<ListView>(R.id.datalist).adapter
        // Starts at 1 to skip the blank row at position 0; an adapter holding only that row gives
        // an empty list.
        return (1 until adapter.count).map { (adapter.getItem(it) as datashow).date1 }
    }

    /**
     * Runs the tasks queued on the paused main looper, so work posted by a click has finished
     * before the test looks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each dialog opened by a click becomes the latest, so this must be read right after the click
     * that opens the wanted dialog.
     */
    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    // Presses the dialog's OK button, which must show.
    private fun Dialog.press() {
        // button1 is the positive button; the visibility check fails for a dialog built without
        // one, since AlertDialog hides buttons that have no text.
        val view = findViewById<Button>(android.R.id.button1)
        assertEquals(View.VISIBLE, view.visibility)
        view.performClick()
        idle()
    }

    private fun pickDate(field: EditText, year: Int, month: Int, day: Int) {
        field.performClick()
        // month is 1-based here and DatePicker takes 0-based months, so May (5) goes in as 4;
        // pressing OK then writes the pick into field.
        latestDialog().apply { findViewById<DatePicker>(R.id.datePicker).updateDate(year, month - 1, day) }.press()
    }

    private fun stored(activity: MainActivity): List<String> {
        val cursor = getDatabase(activity).readableDatabase.rawQuery("SELECT date, timeinterval, subjects, time, remarks FROM data", null)
        // Each row becomes its columns joined by |, e.g. 2026-05-10|08:30-17:30|编码|9:0|加班, and the
        // sequence ends at the first failed moveToNext.
        return generateSequence { if (cursor.moveToNext()) (0..4).joinToString("|") { cursor.getString(it) } else null }.toList()
    }

    @Test
    fun startShowsMainScreenAndCreatesTable() {
        val activity = start()
        assertNotNull(activity.supportActionBar)
        assertNotNull(activity.findViewById<ListView>(R.id.datalist))
        // With no records the total label stays empty.
        assertEquals("", total(activity))
        val tables = getDatabase(activity).readableDatabase.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", arrayOf("data"))
        assertEquals(1, tables.count)

        // With settlement day 0 only the March rows count: 9:30 + 0:05 = 9 h 35 min, while the
        // February row is neither summed nor listed.
        val withRecords = start(record("2026-02-20", "1:00"), record("2026-03-10", "9:30"), record("2026-03-31", "0:05"))
        assertEquals("3月9小时35分钟", total(withRecords))
        assertEquals(listOf("2026-03-10", "2026-03-31"), listed(withRecords))
    }

    @Test
    fun periodIsCutAtSettlementDay() {
        // With settlement day 25 the March period runs from 26 February to 25 March: 2:00 + 3:15 =
        // 5 h 15 min, and 25 February falls in the period before.
        val before = start(record("2026-02-25", "1:00"), record("2026-02-26", "2:00"), record("2026-03-20", "3:15"), setday = 25)
        assertEquals("3月5小时15分钟", total(before))
        assertEquals(listOf("2026-02-26", "2026-03-20"), listed(before))

        // A date after the 25th belongs to the next month's period, so 28 March is counted under
        // April.
        val after = start(record("2026-03-28", "0:45"), setday = 25)
        assertEquals("4月0小时45分钟", total(after))
        assertEquals(listOf("2026-03-28"), listed(after))
    }

    @Test
    fun decemberPeriodListsDecember() {
        // 30 November is left out of the December period, whose total is the single 8:01 row.
        val activity = start(record("2026-11-30", "1:00"), record("2026-12-16", "8:01"))
        assertEquals("12月8小时1分钟", total(activity))
        assertEquals(listOf("2026-12-16"), listed(activity))
    }

    @Test
    fun previousPeriodGoesOneFurtherBackEachPress() {
        val activity = start(record("2026-01-15", "1:00"), record("2026-02-05", "2:00"), record("2026-03-10", "3:00"))
        val button = activity.findViewById<Button>(R.id.before_month)
        // Each press moves one period back: from March to February with its 2:00 row, then to
        // January with its 1:00 row.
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
        // In January the query is expected to cover the previous year, so year shifts back by one
        // then. For example, in January 2027 year is 2026 and the range is 2025-12-26 to
        // 2026-12-25.
        val year = today.get(Calendar.YEAR) - if (today.get(Calendar.MONTH) == Calendar.JANUARY) 1 else 0
        // There is one record on each side of both edges: 2:00 + 3:10 = 5 h 10 min fall inside,
        // while the 1:00 and 4:00 rows fall outside.
        val activity = start(record("${year - 1}-12-25", "1:00"), record("${year - 1}-12-26", "2:00"),
            record("$year-12-25", "3:10"), record("$year-12-26", "4:00"))
        activity.findViewById<Button>(R.id.btn_year).performClick()
        assertEquals("您在查询时间内共工作了5小时10分钟", total(activity))
        assertEquals(listOf("${year - 1}-12-26", "$year-12-25"), listed(activity))
    }

    @Test
    fun addRecordThroughPickersAndConfirmation() {
        val activity = start()
        activity.findViewById<View>(R.id.fab).performClick()
        val add = latestDialog()
        val field = { id: Int -> add.findViewById<EditText>(id) }
        // The start date is prefilled with the date part of getNow, the text before its first
        // space.
        assertEquals(activity.getNow().split(" ")[0], field(R.id.start_Date).text.toString())
        pickDate(field(R.id.start_Date), 2026, 5, 10)
        pickDate(field(R.id.end_Date), 2026, 5, 10)
        // Each time field opens a 24-hour TimePicker, and its OK writes a zero-padded HH:mm, as
        // the 08:30 check shows.
        listOf(R.id.start_Time to 8, R.id.end_Time to 17).forEach { (id, hour) ->
            field(id).performClick()
            latestDialog().apply {
                val picker = findViewById<TimePicker>(R.id.timePicker)
                assertTrue(picker.is24HourView)
                picker.hour = hour
                picker.minute = 30
            }.press()
        }
        assertEquals("08:30", field(R.id.start_Time).text.toString())
        field(R.id.subject_t).setText("编码")
        field(R.id.Remarks_t).setText("加班")
        // OK on the add dialog opens a confirmation dialog, and the row is stored once that
        // dialog's OK is pressed as well.
        add.press()
        latestDialog().press()
        // The worked time is stored as h:m without padding: 17:30 − 08:30 gives 9:0.
        assertEquals(listOf("2026-05-10|08:30-17:30|编码|9:0|加班"), stored(activity))
        assertEquals("加入数据库成功！", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("2026-05-10"), listed(activity))
        assertEquals("5月9小时0分钟", total(activity))
    }

    @Test
    fun addRecordSwapsEndBeforeStart() {
        val activity = start()
        activity.findViewById<View>(R.id.fab).performClick()
        val add = latestDialog()
        // Text is typed straight into the time fields, and the dates keep their prefilled values.
        add.findViewById<EditText>(R.id.start_Time).setText("17:30")
        add.findViewById<EditText>(R.id.end_Time).setText("08:15")
        add.press()
        latestDialog().press()
        // An end before the start still yields a positive length, since 17:30 and 08:15 are 9 h 15
        // min apart; single also checks that exactly one row was stored.
        assertEquals("9:15", stored(activity).single().split("|")[3])
    }

    @Test
    fun dateRangeQueryListsRecordsBetweenPickedDates() {
        val today = java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date())
        val activity = start(record("2026-02-28", "1:00"), record("2026-03-01", "2:00"), record("2026-03-10", "3:20"), record("2026-03-11", "4:00"), record(today, "0:10"))
        activity.findViewById<Button>(R.id.btn).performClick()
        // Confirming the query dialog untouched is expected to list only today's record.
        latestDialog().press()
        assertEquals(listOf(today), listed(activity))
        activity.findViewById<Button>(R.id.btn).performClick()
        val query = latestDialog()
        // Both picked ends are inclusive: 1 March (2:00) + 10 March (3:20) = 5 h 20 min, while 28
        // February and 11 March stay out.
        pickDate(query.findViewById(R.id.date_1), 2026, 3, 1)
        pickDate(query.findViewById(R.id.date_2), 2026, 3, 10)
        // Picked dates are written zero-padded as yyyy-MM-dd.
        assertEquals("2026-03-10", query.findViewById<EditText>(R.id.date_2).text.toString())
        query.press()
        assertEquals("您在查询时间内共工作了5小时20分钟", total(activity))
        assertEquals(listOf("2026-03-01", "2026-03-10"), listed(activity))
    }

    @Test
    fun tappingRecordToastsItsRemark() {
        val activity = start(record("2026-03-10", "1:00", "加班"))
        val list = activity.findViewById<ListView>(R.id.datalist)
        // Position 1 is the first record, since position 0 is the blank row.
        list.performItemClick(null, 1, 0)
        assertEquals("备注信息是：加班", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun longPressDeletesRecordAfterAsking() {
        val activity = start(record("2026-03-10", "1:00"), record("2026-03-11", "2:00"))
        val list = activity.findViewById<ListView>(R.id.datalist)
        // The long-click listener is called directly with position 1, the first record, and its
        // question should show that record's interval.
        list.onItemLongClickListener.onItemLongClick(list, null, 1, 0)
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("08:00-09:00", shadowOf(ask).message.toString())
        ask.press()
        // Confirming deletes the 10 March row; the remaining row's remark column is empty, hence
        // the trailing |.
        assertEquals(listOf("2026-03-11|08:00-09:00|工作|2:00|"), stored(activity))
        assertEquals(listOf("2026-03-11"), listed(activity))
    }

    @Test
    fun settlementDayIsSavedOnlyFrom0To31() {
        val activity = start()
        val preferences = activity.getSharedPreferences("set", Context.MODE_PRIVATE)
        // 32 and an empty entry are rejected with an error toast. 25 is entered last, so the field
        // still shows 0 each time it opens.
        listOf("32" to "输入错误，请输入正确的日期！", "" to "输入错误，请输入正确的日期！", "25" to "设置结算日期成功").forEach { (day, toast) ->
            shadowOf(activity).clickMenuItem(R.id.action_settings)
            val dialog = latestDialog()
            val field = dialog.findViewById<EditText>(R.id.setday)
            assertEquals("0", field.text.toString())
            field.setText(day)
            dialog.press()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        // The accepted day is both saved to the set preferences and held in the activity's setday.
        assertEquals(25, preferences.getInt("setday", 0))
        assertEquals(25, activity.setday)
    }
}

/*
 * Records work sessions in a local SQLite table named data and reports the total time worked in a
 * settlement period, a chosen date range or a year. onCreate creates the table and loads the
 * settlement day setday from shared preferences. The add button, the range and year buttons and
 * the settings menu each open dialogs and finish by calling updatelistview. That method reads
 * every row, keeps the ones whose date falls in the range, rebinds the list and returns the
 * summary text shown in txt_1. Date and time fields in the dialogs are filled through picker
 * dialogs that write zero-padded text back into them.
 */
package com.example.time

import android.icu.text.SimpleDateFormat
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.example.flight.PlanetListAdapter
import com.example.flight.getDatabase

import java.util.Calendar
import java.util.Date

import org.jetbrains.anko.alert
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.UNIQUE
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.insert

class MainActivity : AppCompatActivity() {
    /**
     * Day of the month on which each settlement period ends; the settings dialog only accepts 0 to
     * 31, and onCreate reloads it from the preferences file set under key setday.
     */
    var setday=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val  activity = this
        val dbc = getDatabase(activity)
        val db = dbc.writableDatabase
        // With ifNotExists set to true, later launches keep existing rows. updatelistview reads
        // the columns back by position: 1 date, 2 timeinterval, 3 subjects, 4 time, 5 remarks.
        db.createTable("data", true, ""  to INTEGER + PRIMARY_KEY + UNIQUE,"date" to TEXT, "timeinterval" to TEXT, "subjects" to TEXT, "time" to TEXT,"remarks" to TEXT)
        var sharedPreferences = this.baseContext.getSharedPreferences("set", Context.MODE_PRIVATE)
        sharedPreferences.edit()
        // Falls back to 0 until the settings dialog has saved a value.
        setday = sharedPreferences.getInt("setday",0)
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { view ->indata(view)
        }
        // With all default arguments, updatelistview works out the settlement period that contains
        // the latest stored date.
        findViewById<TextView>(R.id.txt_1).text = updatelistview()
        // The listener captures datecount and increments it after each use. The first press shows
        // the period one month before the latest, the second press two months before, and so on
        // until the activity is recreated.
        var datecount=1
        findViewById<Button>(R.id.before_month).setOnClickListener {
            findViewById<TextView>(R.id.txt_1).text = updatelistview(datecount)
            datecount+=1
        }
        val btnfind = findViewById(R.id.btn) as Button
        btnfind.setOnClickListener { view ->  find(view)}
        val btnfindyear = findViewById(R.id.btn_year) as Button
        btnfindyear.setOnClickListener { view ->  btnyear(view)}

    }


    /**
     * Totals a year that runs from the 26th of December to the 25th of December. If today is in
     * March of year Y, the range is December 26 of Y-1 to December 25 of Y. In January, yearnum
     * shifts both ends back one more year, so the range is the last one already finished. Passing
     * an explicit start skips the period calculation in updatelistview.
     */
    fun btnyear(view:View)
    {
        var today =SimpleDateFormat("yyyy-MM-dd").format(Date())
        var yearnum = if (today.split("-")[1].toInt()==1){
            1
        }else{
            0
        }
        findViewById<TextView>(R.id.txt_1).text = updatelistview(0,SimpleDateFormat("yyyy-MM-dd").parse((today.split("-")[0].toInt()-1-yearnum).toString()+"-"+"12"+"-"+"26"),SimpleDateFormat("yyyy-MM-dd").parse((today.split("-")[0].toInt()-yearnum).toString()+"-12-25"))

    }
    /**
     * Shows a dialog with two date fields and totals the records between them. StartD and EndD are
     * vars captured by the picker and button closures, so the positive button reads whatever the
     * pickers last stored.
     */
    fun find(view:View)
    {
        // Element 0 is the date part of getNow's "date time" text.
        val now = getNow().split(" ")
        var StartD =SimpleDateFormat("yyyy-MM-dd").parse(now[0])
        // If no end date is picked, the current moment is the end, so a record dated today (parsed
        // as midnight) still falls inside the range.
        var EndD = Date()
        val viewd = layoutInflater.inflate(R.layout.resum_main, null)
        val text = viewd.findViewById(R.id.textView2) as TextView
        text.requestFocus()
        val txt1 = viewd.findViewById(R.id.date_1) as EditText
        txt1.setText(now[0])
        val txt2 = viewd.findViewById(R.id.date_2) as EditText
        txt2.setText(now[0])
        var builder = AlertDialog.Builder(this)
        // Reads StartD and EndD when the button is clicked, not when the dialog is built.
        builder.setTitle("")

            .setPositiveButton("确定") { dialog, which ->

                findViewById<TextView>(R.id.txt_1).text = updatelistview(0,StartD,EndD)

            }

            .setNegativeButton("取消",null)
            .setView(viewd)
            .create()
            .show()
        val strDate1 = viewd.findViewById(R.id.date_1) as EditText
        strDate1.setOnClickListener {
            //自定义view

            var builder = android.app.AlertDialog.Builder(this)
            val lay = layoutInflater.inflate(R.layout.date, null)
            builder.setView(lay)
            // DatePicker months are zero-based, hence the + 1. The result is unpadded, for example
            // year-3-5, and parsing then formatting with yyyy-MM-dd turns it into year-03-05 for
            // the field.
            builder.setPositiveButton("确定") { dialog, which ->
                val picked = "${lay.findViewById<DatePicker>(R.id.datePicker).year}" + "-" +
                        "${lay.findViewById<DatePicker>(R.id.datePicker).month + 1}" + "-" +
                        "${lay.findViewById<DatePicker>(R.id.datePicker).dayOfMonth}"
                val sdf = android.icu.text.SimpleDateFormat("yyyy-MM-dd")
                val selectdate = sdf.parse(picked)
                // A picked date is midnight of that day, and the range check in updatelistview is
                // inclusive, so records on the picked day are counted.
                StartD = selectdate
                viewd.findViewById<EditText>(R.id.date_1).setText(sdf.format(StartD))
            }
            builder.setNegativeButton("取消") { dialog, which ->
                viewd.findViewById<EditText>(R.id.date_1).clearFocus()
            }
            builder.create().show()
        }
        val strDate2 = viewd.findViewById(R.id.date_2) as EditText
        strDate2.setOnClickListener {
            //自定义view

            var builder = android.app.AlertDialog.Builder(this)
            val lay = layoutInflater.inflate(R.layout.date, null)
            builder.setView(lay)
            builder.setPositiveButton("确定") { dialog, which ->
                val picked = "${lay.findViewById<DatePicker>(R.id.datePicker).year}" + "-" +
                        "${lay.findViewById<DatePicker>(R.id.datePicker).month + 1}" + "-" +
                        "${lay.findViewById<DatePicker>(R.id.datePicker).dayOfMonth}"
                val sdf = android.icu.text.SimpleDateFormat("yyyy-MM-dd")
                val selectdate = sdf.parse(picked)
                EndD = selectdate
                viewd.findViewById<EditText>(R.id.date_2).setText(sdf.format(EndD))
            }
            builder.setNegativeButton("取消") { dialog, which ->
                viewd.findViewById<EditText>(R.id.date_1).clearFocus()
            }

            builder.create().show()
        }







    }
    /**
     * Returns the summary text and rebinds the list as a side effect. If startday is left at
     * Date(0), the range is the settlement period containing the newest record, moved back
     * monthset months. Otherwise startday and endday are used as given. If the table is empty, the
     * list adapter and listeners stay as they were and "" is returned.
     */
    fun updatelistview(monthset:Int = 0,startday: Date = Date(0),endday:Date = Date(0)):String{
        var endday1 = endday
        var startday1 = startday
        var i = 0
        var todatasum = listOf<Int>()
        var timeTmp = listOf<Date>()
        var sum=""
        // A placeholder entry sits at index 0, and matching rows are appended after it. The click
        // handlers index rows directly by the list position the adapter reports.
        var rows = mutableListOf(datashow("","","","","",0))
            val activity = this
            val dbc = getDatabase(activity)
            val db = dbc.writableDatabase
            // Reads every row with no ordering. Entry k of timeTmp is the date from cursor
            // position k, and the matching loop relies on that pairing.
            val select = db.query("data",null,null,null,null, null, null)
        select.moveToFirst()
            if (!(select.count==0))
            {
                for (item in 0..select.count-1)
                {

                    timeTmp = timeTmp + SimpleDateFormat("yyyy-MM-dd").parse(select.getString(1))
                    select.moveToNext()
                }
                var nowmonth=0
                // Date(0) is the default-argument marker meaning no explicit range was given.
                if (startday1 == Date(0))
                {
                    // The period is anchored on the newest stored date, not on today.
                    var mydate = timeTmp.max()
                    // Date.toString has the layout "EEE MMM dd HH:mm:ss zzz yyyy", so after
                    // splitting on spaces, field 2 is the day, field 1 the month abbreviation and
                    // the last field the year.
                    val nowday = mydate.toString().split(" ")[2].toInt()
                    val str = mydate.toString().split(" ")[1]
                    val nowyear = mydate.toString().split(" ").last()

                    // 月份缩写转为月份数字
                    nowmonth = when(str){  "Jan"-> 1
                        "Feb"->2
                        "Mar" ->3
                        "Apr" ->4
                        "May" ->5
                        "Jun"->6
                        "Jul"->7
                        "Aug"->8
                        "Sep"->9
                        "Oct"->10
                        "Nov"->11
                        "Dec"->12
                        else ->0
                    }
                    // Moves the anchor month back, for example month 3 with monthset 1 becomes
                    // month 2.
                    nowmonth -= monthset
                    //计算月底有多少天

                    var cal = Calendar.getInstance()
                    var lastday=Calendar.getInstance()
                    cal.set(nowyear.toInt(),nowmonth-1,nowday)
                    lastday.set(nowyear.toInt(),nowmonth-1,nowday)
                    cal.set(Calendar.DATE, 1)//把日期设置为当月第一天
                    // roll changes only the day field, so rolling day 1 back by one wraps to the
                    // last day of the same month. maxDay1 is therefore the length of the anchor
                    // month.
                    cal.roll(Calendar.DATE, -1)//日期回滚一天，也就是最后一天

                    var maxDay1 = SimpleDateFormat("dd").format(cal.time).toInt()
                    println(maxDay1)
                    lastday.set(Calendar.DATE, 1)//把日期设置为上月最后一天
                    // lastday goes to the 1st, then back one month, then rolls to that month's
                    // last day. getlastDay is therefore the length of the previous month.
                    lastday.add(Calendar.MONTH,-1)
                    lastday.roll(Calendar.DATE, -1)
                    var getlastDay = SimpleDateFormat("dd").format(lastday.time).toInt()
                    // Suppose the newest record is on day 10, setday is 25, the anchor month has
                    // 31 days and the previous month has 28. The period ends on day 25 of the
                    // anchor month and starts on day 26 of the previous month. A setday at or
                    // beyond a month's length is clamped to the month end or to day 1.
                    if (nowday<=setday)
                    {
                        if (maxDay1<=setday){
                            endday1 = SimpleDateFormat("yyyy-MM-dd").parse(nowyear+"-"+nowmonth.toString()+"-"+maxDay1.toString())}
                        else{
                            endday1 = SimpleDateFormat("yyyy-MM-dd").parse(nowyear+"-"+nowmonth.toString()+"-"+setday.toString())
                        }
                        if (getlastDay<=setday){
                            startday1 = SimpleDateFormat("yyyy-MM-dd").parse(nowyear+"-"+nowmonth.toString()+"-"+"1")}
                        else{
                            startday1 = SimpleDateFormat("yyyy-MM-dd").parse(nowyear+"-"+(nowmonth-1).toString()+"-"+(setday+1).toString())
                        }

                    }
                    else{
                        // The newest day is past the settlement day, so the period runs from
                        // setday+1 of this month to setday of the next month. With setday 25 and
                        // day 28, that is day 26 to day 25 of the following month. The ++
                        // increments nowmonth for the end date.
                        startday1= SimpleDateFormat("yyyy-MM-dd").parse(nowyear+"-"+(nowmonth).toString()+"-"+(setday+1).toString())

                        endday1 = SimpleDateFormat("yyyy-MM-dd").parse(nowyear+"-"+(++nowmonth).toString()+"-"+setday.toString())
                    }
                    nowmonth=  if (nowmonth>12) {
                        nowmonth%12
                    } else if (nowmonth<=0) {
                        nowmonth%12+12
                    } else{
                        nowmonth
                    }
                }

                println("开始日期为："+startday1)
                println("结束日期为："+endday1)
                println(timeTmp)
                for ((index, value) in timeTmp.withIndex()) {
                    // Date ranges are inclusive at both ends.
                    if (value in startday1..endday1) {
                        println("$value,$index")
                        select.moveToFirst()
                        // move is relative, so resetting to the first row and then moving index
                        // steps lands on row index.
                        select.move(index)
                        i += 1
                        // The subjects column is passed before the timeinterval column. index+1
                        // and the running count i are the last two arguments.
                        rows.add(datashow(select.getString(1),select.getString(3),select.getString(2),select.getString(4),select.getString(5),index+1,i))

                        // The time column holds "hours:minutes", which is converted to minutes, so
                        // "8:45" becomes 525.
                        todatasum = todatasum + (((select.getString(4).split(":")[0].toInt())*60)+(select.getString(4).split(":")[1].toInt()))

                    }
                }
                var i=0
                var times=0
                for ((index,value) in todatasum.withIndex()){
                    i+=1
                    // Sums the minutes of all matched rows. 450 minutes is shown as 7 hours and 30
                    // minutes.
                    times+=value
                }


                // The month label, taken from the end date's month, is used for the default period
                // and when monthset is -1. Explicit ranges get the range wording.
                if (startday==Date(0)||monthset==-1) {
                    sum = "${SimpleDateFormat("M").format(endday1)}月${times/60}小时${times%60}分钟"
                }else{
                    sum = "您在查询时间内共工作了${times/60}小时${times%60}分钟"
                }
                // Shows a toast only when the tapped row has a non-empty remark.
                findViewById<ListView>(R.id.datalist).setOnItemClickListener(
                    object:AdapterView.OnItemClickListener{
                        override fun onItemClick(adapter: AdapterView<*>?, view:View?, position:Int, id:Long) {
                            if (rows[position].remark.length>0)
                            {
                                val ts = Toast.makeText(activity, "备注信息是：${rows[position].remark}", Toast.LENGTH_SHORT)
                                ts.show()
                            }
                        }
                    }
                )

                // A long press opens an alert showing the time interval, with a delete option.
                findViewById<ListView>(R.id.datalist).setOnItemLongClickListener { adapter, view, position, id ->
                    activity.alert{message = "${rows[position].timeinterval}"

                        positiveButton("删除") {
                            // Matches on all five text columns, so every stored row with identical
                            // values is removed together.
                            getDatabase(activity).writableDatabase.delete("data",
                                "date=? and timeinterval=? and subjects=? and time=? and remarks=? " ,
                                arrayOf(rows[position].date1, rows[position].timeinterval, rows[position].subjects, rows[position].time, rows[position].remark)
                            )
                            rows.removeAt(position)
                            findViewById<ListView>(R.id.datalist).deferNotifyDataSetChanged()
                            // Setting a new adapter over the shortened rows list redraws the list.
                            findViewById<ListView>(R.id.datalist).adapter = PlanetListAdapter(this@MainActivity, rows)
                        }

                        negativeButton("取消") {
                        }

                    }.show()

                    // Returning true consumes the long press, so the item click toast does not
                    // also fire.
                    true

                }
                findViewById<ListView>(R.id.datalist).adapter = PlanetListAdapter(this@MainActivity, rows)

            }
        // The cursor and database are closed on every path, including the empty-table path.
        select.close()
        db.close()

        return if (sum.length == 0) "" else sum
    }
    /**
     * Opens the entry dialog prefilled with the current date and time. On confirm it computes the
     * duration and shows a second alert summarising the entry. Only that alert's confirm button
     * inserts the row and refreshes the summary.
     */
    fun indata(view: View)
    {
        var activity = this
        var dbc = getDatabase(activity)
        var db = dbc.writableDatabase
        // Elements 0 and 1 are the date and time parts of getNow's text.
        val now = getNow().split(" ")
        val lay_resum = layoutInflater.inflate(R.layout.add_main, null)
        lay_resum.findViewById<EditText>(R.id.start_Date).setText(now[0])
        lay_resum.findViewById<EditText>(R.id.start_Time).setText(now[1])
        lay_resum.findViewById<EditText>(R.id.end_Date).setText(now[0])
        lay_resum.findViewById<EditText>(R.id.end_Time).setText(now[1])
        var builder = AlertDialog.Builder(this)
        // TYPE_NULL keeps the soft keyboard from opening, so the four fields change only through
        // the picker dialogs attached below.
        lay_resum?.findViewById<EditText>(R.id.start_Date)?.inputType=InputType.TYPE_NULL
        lay_resum?.findViewById<EditText>(R.id.start_Time)?.inputType=InputType.TYPE_NULL
        lay_resum?.findViewById<EditText>(R.id.end_Date)?.inputType=InputType.TYPE_NULL
        lay_resum?.findViewById<EditText>(R.id.end_Time)?.inputType=InputType.TYPE_NULL
        builder.setTitle("添加工作时间")

            .setPositiveButton("确定") { dialog, which ->
                val sdf = android.icu.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                var timeInterval_start = sdf.parse(lay_resum.findViewById<EditText>(R.id.start_Date).text.toString()+" "+lay_resum.findViewById<EditText>(R.id.start_Time).text.toString())
                var timeInterval_end = sdf.parse(lay_resum.findViewById<EditText>(R.id.end_Date).text.toString()+" "+lay_resum.findViewById<EditText>(R.id.end_Time).text.toString())
                // If the end is earlier than the start, the two are swapped, so the duration is
                // never negative.
                if (timeInterval_end.time-timeInterval_start.time <0 )
                {
                    val t= timeInterval_start
                    timeInterval_start = timeInterval_end
                    timeInterval_end = t

                }


                // From 09:00 to 17:45 is 31,500,000 ms. Dividing by 3,600,000 gives 8 hours, and
                // the remainder divided by 60,000 gives 45 minutes.
                val interval_h = (timeInterval_end.time-timeInterval_start.time)/(60*60*1000)
                val interval_m = ((timeInterval_end.time-timeInterval_start.time)%(60*60*1000))/(60*1000)

                // Minutes are not zero-padded, so five minutes is stored as "8:5". updatelistview
                // parses each part with toInt, so it reads both forms.
                val worktime_hm = "$interval_h:$interval_m"
                db.query("data",null,null,null,null, null, null)





                // The summary alert is built from the field values at the moment the first dialog
                // was confirmed.
                alert{
                    title  = ""
                var namedata = lay_resum.findViewById<EditText>(R.id.subject_t).text.toString()

                var datadate1 = lay_resum.findViewById<EditText>(R.id.start_Date).text.toString()
                var datadate2 = lay_resum.findViewById<EditText>(R.id.start_Time).text.toString()
                var dataenddate1 = lay_resum.findViewById<EditText>(R.id.end_Date).text.toString()
                var dataenddate2 = lay_resum.findViewById<EditText>(R.id.end_Time)

                    message = ""+namedata+""+ datadate1+" "+datadate2+""+dataenddate1+" "+dataenddate2.text+
                            ""+"$interval_h"+""+"$interval_m"+""

                    positiveButton("确定"){
                        // The row's date is the start date, and timeinterval joins the start and
                        // end times with "-".
                        db.insert("data", "date" to lay_resum.findViewById<EditText>(R.id.start_Date).text.toString(),
                                "timeinterval" to lay_resum.findViewById<EditText>(R.id.start_Time).text.toString()+"-"+lay_resum.findViewById<EditText>(R.id.end_Time).text.toString(), "subjects" to lay_resum.findViewById<EditText>(R.id.subject_t).text.toString(), "time" to worktime_hm ,"remarks" to lay_resum.findViewById<EditText>(R.id.Remarks_t).text.toString())
                    // Closes the connection opened at the start of indata and captured by this
                    // closure.
                    db.close()

                        Toast.makeText(this@MainActivity, "加入数据库成功！", Toast.LENGTH_SHORT).show()
                        // Refreshes txt_1 and the list with the default period, so a newly added
                        // latest date can move the period shown.
                        findViewById<TextView>(R.id.txt_1).text = updatelistview(0)
                }
                    negativeButton("取消"){

                    }
                }.show()


            }
            .setNegativeButton("取消",null)
            .setView(lay_resum)
            .create()
            .show()
        val strDate1 = lay_resum.findViewById<EditText>(R.id.start_Date)
        strDate1.setOnClickListener {
            //自定义view

            var builder = android.app.AlertDialog.Builder(this)
            val lay = layoutInflater.inflate(R.layout.date, null)
            builder.setView(lay)
            builder.setPositiveButton("确定") { dialog, which ->
                val picked = "${lay.findViewById<DatePicker>(R.id.datePicker).year}" + "-" +
                        "${lay.findViewById<DatePicker>(R.id.datePicker).month + 1}" + "-" +
                        "${lay.findViewById<DatePicker>(R.id.datePicker).dayOfMonth}"
                val sdf = android.icu.text.SimpleDateFormat("yyyy-MM-dd")
                val selectdate = sdf.parse(picked)
                // Writes the picked date back zero-padded, in the same way as the find dialog.
                lay_resum.findViewById<EditText>(R.id.start_Date).setText(sdf.format(selectdate))
            }
            builder.setNegativeButton("取消") { dialog, which ->
                lay_resum.findViewById<EditText>(R.id.start_Date).clearFocus()
            }
            builder.create().show()
        }
        val strtime1 = lay_resum.findViewById<EditText>(R.id.start_Time)
        strtime1.setOnClickListener {
            //自定义view

            var builder = android.app.AlertDialog.Builder(this)
            val lay = layoutInflater.inflate(R.layout.time, null)
            // Uses 24-hour mode so the hour read below is already 0 to 23 for the HH:mm pattern.
            lay.findViewById<android.widget.TimePicker>(R.id.timePicker).setIs24HourView(true)
            builder.setView(lay)
            builder.setPositiveButton("确定") { dialog, which ->
                val picked = "${lay.findViewById<android.widget.TimePicker>(R.id.timePicker).hour}" + ":" +
                        "${lay.findViewById<android.widget.TimePicker>(R.id.timePicker).minute}"
                val sdf = android.icu.text.SimpleDateFormat("HH:mm")
                // Parsing and reformatting pads the unpadded "9:5" into "09:05".
                val selectdate = sdf.parse(picked)
                lay_resum.findViewById<EditText>(R.id.start_Time).setText(sdf.format(selectdate))
            }
            builder.setNegativeButton("取消",null)
            builder.create().show()
        }
        val strDate2 = lay_resum.findViewById<EditText>(R.id.end_Date)
        strDate2.setOnClickListener {
            //自定义view

            var builder = android.app.AlertDialog.Builder(this)
            val lay = layoutInflater.inflate(R.layout.date, null)
            builder.setView(lay)
            builder.setPositiveButton("确定") { dialog, which ->
                val picked = "${lay.findViewById<DatePicker>(R.id.datePicker).year}" + "-" +
                        "${lay.findViewById<DatePicker>(R.id.datePicker).month + 1}" + "-" +
                        "${lay.findViewById<DatePicker>(R.id.datePicker).dayOfMonth}"
                val sdf = android.icu.text.SimpleDateFormat("yyyy-MM-dd")
                val selectdate = sdf.parse(picked)
                lay_resum.findViewById<EditText>(R.id.end_Date).setText(sdf.format(selectdate))
            }
            builder.setNegativeButton("取消",null)

            builder.create().show()
        }
        val strtime2 = lay_resum.findViewById<EditText>(R.id.end_Time)
        strtime2.setOnClickListener {
            //自定义view

            var builder = android.app.AlertDialog.Builder(this)
            val lay = layoutInflater.inflate(R.layout.time, null)
            lay.findViewById<android.widget.TimePicker>(R.id.timePicker).setIs24HourView(true)
            builder.setView(lay)
            builder.setPositiveButton("确定") { dialog, which ->
                val picked = "${lay.findViewById<android.widget.TimePicker>(R.id.timePicker).hour}" + ":" +
                        "${lay.findViewById<android.widget.TimePicker>(R.id.timePicker).minute}"
                val sdf = android.icu.text.SimpleDateFormat("HH:mm")
                val selectdate = sdf.parse(picked)
                lay_resum.findViewById<EditText>(R.id.end_Time).setText(sdf.format(selectdate))
            }
            builder.setNegativeButton("取消",null)
            builder.create().show()
        }

    }
    /**
     * Returns the current moment as a date, a space, then a time. Both callers split on the space.
     */
    fun getNow():String
    {

        // The first branch uses android.icu.text.SimpleDateFormat, which needs API level 24
        // (Android N).
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            var now =SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())
            return now
        }else
        {
            // This branch builds the text by hand without padding, and appends seconds and
            // milliseconds after the minutes. Calendar.MONTH is zero-based, hence the + 1.
            var date: Calendar = Calendar.getInstance();
            return "${date.get(Calendar.YEAR)}"+"-"+"${date.get(Calendar.MONTH)+1}"+"-"+"${date.get(
                    Calendar.DAY_OF_MONTH)}"+" "+"${date.get(Calendar.HOUR_OF_DAY)}"+":"+"${date.get(
                    Calendar.MINUTE)}"+":"+"${date.get(Calendar.SECOND)}"+"."+"${date.get(Calendar.MILLISECOND)}"

        }

    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                // Settings dialog that edits and saves setday.
                val lay = layoutInflater.inflate(R.layout.setday, null)
                var builder = android.app.AlertDialog.Builder(this)
                builder.setView(lay)
                val sharedPreferences = this.baseContext.getSharedPreferences("set", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                // Prefills the field with the saved value, or 0 if nothing has been saved.
                lay.findViewById<EditText>(R.id.setday).setText(sharedPreferences.getInt("setday",0).toString())
                lay.findViewById<EditText>(R.id.setday).setOnClickListener {
                    lay.findViewById<EditText>(R.id.setday).requestFocus()
                    // The number input type is set only once the field is tapped.
                    lay?.findViewById<EditText>(R.id.setday)?.inputType = InputType.TYPE_CLASS_NUMBER

                }
                builder.setPositiveButton("确定"){dialog, which ->
                    if(((lay.findViewById<EditText>(R.id.setday).text.toString().toIntOrNull() ?: -1)>=0)&&(31>=lay.findViewById<EditText>(R.id.setday).text.toString().toInt()))
                    {
                        setday = lay.findViewById<EditText>(R.id.setday).text.toString().toInt()
                        editor.putInt("setday", setday)
                        // commit writes synchronously, so the value is saved before the list is
                        // recomputed.
                        editor.commit()
                        var ts = Toast.makeText(this@MainActivity,"设置结算日期成功",Toast.LENGTH_SHORT);
                        ts.show()
                        // Recomputes the default period with the new settlement day.
                        findViewById<TextView>(R.id.txt_1).text = updatelistview(0)
                    }
                    else
                    {
                        var ts = Toast.makeText(this@MainActivity,"输入错误，请输入正确的日期！",Toast.LENGTH_SHORT);
                        ts.show()
                    }

                }
                builder.setNegativeButton("取消",null)
                builder.create().show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}

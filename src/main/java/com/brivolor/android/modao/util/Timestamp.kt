/*
 * Converts between epoch times, formatted date strings and elapsed-time labels with
 * SimpleDateFormat, building a new formatter in each call in the device's default time zone.
 * Several helpers read the current time by formatting it with getNowTime or getNowTimeS and
 * parsing it back. This trims now to the second or minute, to match the precision of the parsed
 * argument. Methods taking a start or end String treat it as decimal epoch seconds via
 * UinxTimeToDate, while the others take the yyyy-MM-dd HH:mm:ss text form.
 */
package com.brivolor.android.modao.util

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object Timestamp {

    fun transToString(time: Long):String{
        val dateFormat = SimpleDateFormat("""yyyy-MM-dd-HH-mm-ss""")
        val date = Date(time)
        return dateFormat.format(date)
    }

    fun transToTimeStamp(date: String): Long {
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = df.parse(date, ParsePosition(0))
        return date.time
    }

    fun getTimeLater(data: String): String {
        val midTime = transToTimeStamp(data)
        val nowTime = transToTimeStamp(getNowTime())
        // Whole seconds elapsed; 125 s falls in the second band and yields 2 with the minute
        // suffix, while a future input gives a negative count that lands in the first band.
        val timeDifference = (nowTime - midTime) / 1000
        if (timeDifference < 60) {
            return "${timeDifference}秒前"
        } else if (timeDifference < 3600) {
            return "${timeDifference / 60}分钟前"
        } else if (timeDifference < 86400) {
            return "${timeDifference / 3600}小时前"
        } else {
            return "${timeDifference / 86400}天前"
        }
    }

    fun transToData(time: String): Calendar {
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Calendar.getInstance()
        date.time = df.parse(time, ParsePosition(0))
        return date
    }

    fun transToNowTime(time: Long):String{
        val dateFormat = SimpleDateFormat("""HH:mm""")
        return dateFormat.format(time)
    }

    fun transToTime(time: Long):String{
        val dateFormat = SimpleDateFormat("""HH:mm:ss""")
        return dateFormat.format(time)
    }

    fun transToExpireTime(time: Long): String{
        val now =  Calendar.getInstance()
        // time is epoch seconds, so now is converted to seconds before subtracting, and the
        // remainder is rendered by formatTimeZH.
        val remainSeconds = time - (now.timeInMillis / 1000)
        return formatTimeZH(remainSeconds.toInt())
    }

    fun chackLongTime(time: Long):Boolean{
        val now =  Calendar.getInstance()
        val longtime = time - (now.timeInMillis / 1000)
         // True only while more than 28800 seconds (eight hours) remain before time.
         return longtime > 28800

    }

    /**
     * Builds a zero-padded H:M:S clock; 3725 gives 01:02:05, and hours are not wrapped at 24, so
     * 360000 gives 100:00:00.
     */
    fun formatTime(seconds: Int): String {
        val sb = StringBuffer()

        val temp = seconds / 3600
        sb.append(if (temp < 10) "0$temp:" else "$temp:")

        val temp1 = seconds % 3600 / 60
        sb.append(if (temp1 < 10) "0$temp1:" else "$temp1:")

        val temp2 = seconds % 3600 % 60
        sb.append(if (temp2 < 10) "0$temp2" else "" + temp2)

        return sb.toString()
    }

    /**
     * Zero hour and minute parts are omitted but the seconds part is always written, so 3605 gives
     * the hour part then 5 seconds with no minute part.
     */
    fun formatTimeZH(seconds: Int): String {
        val sb = StringBuffer()
        val temp = seconds / 3600
        if (temp > 0) {
            sb.append("$temp" + "小时")
        }

        val temp1 = seconds % 3600 / 60
        if (temp1 > 0) {
            sb.append("$temp1" + "分")
        }

        val temp2 = seconds % 3600 % 60
        sb.append("$temp2" + "秒")

        return sb.toString()
    }

    fun showTransportUUID():String{
        val dateFormat = SimpleDateFormat("""yyyyMMDDhhmmss""")
        // Appends a random three-digit number in 100..999 to the formatted current time.
        return dateFormat.format(System.currentTimeMillis()) + (100..999).random().toString()
    }

    fun compareTime(data: String): Int {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data).time
        val nowTime = SimpleDateFormat("yyyy-MM-dd HH:mm").parse(getNowTimeS()).time
        // Both sides have minute precision, so a time within the current minute counts as not
        // later and returns 0.
        return if (time > nowTime) {
            1
        } else {
            0
        }
    }

    fun fomartTimer(index: Int): String {
        return String.format("%02d",index)
    }

    fun getNowTime(): String {
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")//设置日期格式
        return df.format(Date())

    }

    fun getMonth(): String {
        val df = SimpleDateFormat("yyyy-MM")//设置日期格式
        return df.format(Date())
    }

    fun getNowTimeS(): String {
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm")//设置日期格式
        return df.format(Date())
    }

    fun getDate(): String {
        val df = SimpleDateFormat("yyyy-MM-dd")//设置日期格式
        return df.format(Date())
    }

    fun getTimeOutMille(l: Long): Long {

        // The round trip through the text form drops the milliseconds of now.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(getNowTime())

        val nowTime = date.time/1000

        // l is epoch seconds; the result is the milliseconds left until it, negative once it has
        // passed.
        return (l - nowTime)*1000
    }

    fun getTimeNextMille(time: String): Long {

        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(getNowTime())

        val nowTime = date.time/1000

        val date2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time)

        val endTime = date2.time/1000

        // Seconds since time, positive when time lies in the past.
        return nowTime - endTime
    }

    fun getCompareMille(start:String,end:String): Long {

        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        val date = format.parse(start)

        val startime = date.time

        val date2 = format.parse(end)

        val endtime = date2.time

        // Seconds from start to end, negative if end precedes start.
        return (endtime - startime)/1000

    }

    fun getCtrlActTime(start:String,end:String): String {
        val startime = UinxTimeToDate(start)
        val endtime = UinxTimeToDate(end)
        return SimpleDateFormat("MM/dd HH:mm").format(startime) + "-" + SimpleDateFormat("HH:mm").format(endtime)
    }

    fun getActChangciTime(start:String): String {
        val startime = UinxTimeToDate(start)
        return SimpleDateFormat("MM/dd HH:mm").format(startime)
    }

    fun UinxTimeToDate(date: String): Date{
        // The string must hold decimal epoch seconds; toLong throws NumberFormatException
        // otherwise.
        val time = date.toLong() * 1000
        return Date(time)
    }

    fun getActStartTime(start:String):String{
        val startime = UinxTimeToDate(start)
        return SimpleDateFormat("MM月dd日HH:mm").format(startime)
    }

    fun getActEndTime(end:String):Long{
        val endtime = UinxTimeToDate(end)
        // Milliseconds until end, clamped to 0 once end is reached or passed.
        return if (endtime.compareTo(Date()) > 0){
            endtime.time - Date().time
        }else{
            0L
        }

    }



    fun getCtrlActIsStart(start:String,end:String): Boolean {
        val startime = UinxTimeToDate(start)
        val endtime = UinxTimeToDate(end)
        val nowTime = Date()
        // Open window from two hours before start until end, both bounds exclusive, so at exactly
        // end it returns false.
        return nowTime.time > startime.time - 7200 * 1000 && nowTime.time < endtime.time
    }

    fun isstartAct(time:String):Boolean {
        val startime = UinxTimeToDate(time)
        val nowTime = Date()
        return nowTime.time > startime.time
    }

    fun getCompareTotime(start:String,end:String): String {

        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        val date = format.parse(start)

        val endtime = format.parse(end)

        return SimpleDateFormat("yyyy-MM-dd HH:mm").format(date) + "-" + SimpleDateFormat("HH:mm").format(endtime)
    }

    fun getRandom(): Int {
        return (1000..10000000).random()
    }

    fun getDayCount(startDate:Date, endDate:Date) : Int{
        val from = Calendar.getInstance()
        from.time = startDate
        // Both ends are cut to local midnight so only calendar days are counted.
        from[Calendar.HOUR_OF_DAY] = 0
        from[Calendar.MINUTE] = 0
        from[Calendar.SECOND] = 0
        from[Calendar.MILLISECOND] = 0

        val to = Calendar.getInstance()
        to.time = endDate
        to[Calendar.HOUR_OF_DAY] = 0
        to[Calendar.MINUTE] = 0
        to[Calendar.SECOND] = 0
        to[Calendar.MILLISECOND] = 0
        // Rounding absorbs 23- or 25-hour days at daylight-saving changes; 23:59 on one day to
        // 00:01 the next counts as 1.
        return Math.round((to.time.time - from.time.time) / (1000.0 * 60 * 60 * 24)).toInt()
    }
}

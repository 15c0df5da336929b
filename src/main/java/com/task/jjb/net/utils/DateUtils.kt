/*
 * Formats timestamps with a caller-supplied SimpleDateFormat pattern, shifts dates by whole days
 * through Calendar, and parses date strings back to epoch milliseconds. Each function is a Context
 * extension but none reads the Context. Each builds its own formatter per call, so results follow
 * the device's default time zone and locale.
 */
package com.task.jjb.net.utils

import android.annotation.SuppressLint
import android.content.Context

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@SuppressLint("SimpleDateFormat")
fun Context.getTime(time: Long, type: String): String? {
    return SimpleDateFormat(type).format(Date(time))
}

@SuppressLint("SimpleDateFormat")
fun Context.getTimeTwo(time: Long, type: String): String? {
    // The input is read as seconds and scaled to milliseconds, so an input of 90 becomes
    // Date(90000).
    return SimpleDateFormat(type).format(Date(time * 1000))
}

@SuppressLint("SimpleDateFormat")
fun Context.getNextDay(time: Long, type: String, day: Int): String {
    var currTime  = Date(time)
    var simpleDateFormat = SimpleDateFormat(type )
    var cal = Calendar.getInstance()
    cal.time = currTime
    // Moves back by day days. Calendar rolls across month and year ends, so the 1st minus one day
    // gives the last day of the prior month.
    cal.add(Calendar.DAY_OF_MONTH, -day)
    return simpleDateFormat.format(cal.getTime())
}

@SuppressLint("SimpleDateFormat")
fun Context.getTotDay(time: Long, type: String, day: Int): String {
    var currTime  = java.util.Date(time)
    var simpleDateFormat = SimpleDateFormat(type )
    var cal = Calendar.getInstance()
    cal.time = currTime
    // Moves forward by day days, the mirror of getNextDay.
    cal.add(Calendar.DAY_OF_MONTH, day)
    return simpleDateFormat.format(cal.getTime())
}

@SuppressLint("SimpleDateFormat")
fun Context.getYesterDay(time: Long, type: String, day: Int): String {
    var currTime  = java.util.Date(time)
    var simpleDateFormat = SimpleDateFormat(type )
    var cal = Calendar.getInstance()
    cal.time = currTime
    cal.add(Calendar.DAY_OF_MONTH, -day)
    return simpleDateFormat.format(cal.getTime())
}


/**
 * Parses a yyyy-MM-dd string to epoch milliseconds at local midnight, and returns 0 when the
 * string does not match.
 */
fun Context.getTime_long(time: String): Long {
    var format = SimpleDateFormat("yyyy-MM-dd")
    try {
        val date = format.parse(time)
        return date.time
    } catch (e: ParseException) {
        e.printStackTrace()
    }

    return 0
}


fun Context.setTime(distanceDay:Int): String {
    //SimpleDateFormat的使用，SimpleDateFormat的格式可以随意定制
    var dft = SimpleDateFormat("yyyy-MM-dd")
    val beginDate = Date()
    var date: Date?=null
    var calendar = Calendar.getInstance();
    calendar.setTime(beginDate)
    // Calendar normalises a zero or negative day, so a DATE of 3 with distanceDay 5 lands five
    // days earlier in the previous month.
    calendar.set( Calendar.DATE, calendar.get(Calendar.DATE)-distanceDay)
    try {
        // Formatting and then parsing drops the time of day, which leaves local midnight of that
        // date.
        date = dft.parse(dft.format(calendar.time))
    }catch (e:ParseException){
        e.printStackTrace()
    }
    return  dft.format(date)
}


fun Context.S1compareS2(s1:String,s2:String,type:String):Long{
    val simple=SimpleDateFormat(type)
    var  date1: Date ?= null
    var  date2: Date ?= null
    try {

        date1 = simple.parse(s1)

        date2 = simple.parse(s2)

    } catch (e: ParseException) {
        e.printStackTrace()
    }
    // Returns s1 minus s2 in milliseconds, so it is positive when s1 is later. Two dates one day
    // apart under a day-level pattern give 86,400,000.
    return date1!!.time-date2!!.time
}

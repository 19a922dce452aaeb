package com.evtanix.store.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式转换
 */
public class ChangeDateFormate {

    /**
     * 今天，"yyyy-MM-dd"
     */
    public static String get_yyyyMMdd() {
        return date_yyyy_MM_dd(new Date());
    }

    /**
     * 现在，"HH:mm"（24小时制）
     */
    public static String get_HHmm() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    public static Date string_yyyy_MM_dd(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(date);
    }

    public static Date string_yyyy_MM_ddHHmmss(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
    }

    public static Date string_hh_mm(String time) throws ParseException {
        return new SimpleDateFormat("HH:mm").parse(time);
    }

    public static String date_HHmmss(Date date) {
        return new SimpleDateFormat("HH:mm:ss").format(date);
    }

    public static String date_yyyy_MM_dd(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String date_yyyyYearMMMonthddDayHHmmss(Date date) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(date);
    }
}

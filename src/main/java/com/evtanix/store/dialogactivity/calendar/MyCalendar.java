/*
 * Builds a month grid in code: one header row of weekdays from Sunday to Saturday, then 42 day
 * cells filled by showCalendar. Each colour or mark setter and each month move ends in
 * showCalendar. Background colours and underline marks are stored by date text, so they persist
 * across month changes and reappear whenever their month is drawn. Clicks on cells that hold a
 * date go to the click listener with the cell's row, column and date. lastMonth and nextMonth
 * redraw first, then give the date-changed listener the new year and month.
 */
package com.evtanix.store.dialogactivity.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 月历：星期一行加六行日期格（TextView，tag 为 "yyyy-MM-dd"，空格的 tag 为 null），初始显示本月。
 */
public class MyCalendar extends LinearLayout {

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    /**
     * Header labels in Calendar.DAY_OF_WEEK order starting at Sunday, which matches the column
     * offset computed in showCalendar.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Six rows of seven fit any month. A 31-day month starting on Saturday uses cells 6 to 36,
     * still under 42.
     */
    private final TextView[] cells = new TextView[42];
    /**
     * Default text colours of a fresh cell, restored when a day has no background colour.
     */
    private final ColorStateList textColors;
    private final Map<String, Integer> bgColors = new HashMap<String, Integer>();
    private final Set<String> marks = new HashSet<String>();
    private int year, month;
    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public MyCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 8 dp converted to pixels, e.g. 16 px at density 2.0.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        // Row -1 is the weekday header; its cells get no click listener and are not stored in
        // cells.
        for (int row = -1; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, pad, 0, pad);
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                if (row < 0) {
                    cell.setText(WEEK[col]);
                    continue;
                }
                final int r = row, c = col;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank cells carry a null tag, so clicks outside the month's days are
                        // ignored.
                        if (v.getTag() != null && onCalendarClickListener != null) {
                            onCalendarClickListener.onCalendarClick(r, c, (String) v.getTag());
                        }
                    }
                });
                // The index is row*7+col, e.g. row 2, col 3 gives 17; showCalendar walks the cells
                // in this same order.
                cells[row * 7 + col] = cell;
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Read before any colour is set, so it holds the theme's default text colours.
        textColors = cells[0].getTextColors();
        Calendar today = Calendar.getInstance();
        showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        onCalendarClickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        onCalendarDateChangedListener = listener;
    }

    public int getCalendarYear() {
        return year;
    }

    /** 1-12 */
    public int getCalendarMonth() {
        return month;
    }

    /** month 1-12; months out of range roll into the next or last year */
    public void showCalendar(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, leaving only year, month and day 1. set() is
        // lenient, so (2024, 13) reads back as year 2025, month 1.
        c.clear();
        c.set(year, month - 1, 1);
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        // Column of day 1, from 0 for Sunday to 6 for Saturday. A month starting on Wednesday
        // gives 4 - 1 = 3, so cell 3 shows 1 and cells 0 to 2 stay blank.
        int first = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            // Cells before day 1 give day <= 0, and cells after the last day give day > days; both
            // get a null tag and no text.
            int day = i - first + 1;
            String date = day >= 1 && day <= days
                    ? String.format(Locale.US, "%04d-%02d-%02d", this.year, this.month, day) : null;
            Integer bg = date == null ? null : bgColors.get(date);
            TextView cell = cells[i];
            cell.setTag(date);
            cell.setText(date == null ? "" : String.valueOf(day));
            cell.setBackgroundColor(bg == null ? Color.TRANSPARENT : bg);
            // Background and text colour are reset on every cell at each redraw because cells are
            // reused across months; a coloured day gets white text.
            if (bg == null) {
                cell.setTextColor(textColors);
            } else {
                cell.setTextColor(Color.WHITE);
            }
            // The underline bit is cleared first, so a cell that showed a marked date in the
            // previous month does not keep its underline.
            int flags = cell.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
            cell.setPaintFlags(marks.contains(date) ? flags | Paint.UNDERLINE_TEXT_FLAG : flags);
        }
    }

    /** date "yyyy-MM-dd" */
    public void setCalendarDayBgColor(String date, int color) {
        bgColors.put(date, color);
        // Redraws the month on screen; a date in another month is stored and appears when that
        // month is shown.
        showCalendar(year, month);
    }

    public void removeAllBgColor() {
        bgColors.clear();
        showCalendar(year, month);
    }

    /** Marked days ("yyyy-MM-dd") are underlined; one kind of mark is drawn, whatever the kind */
    public void addMarks(List<String> dates, int kind) {
        // Marks add up across calls; nothing in this class removes them.
        marks.addAll(dates);
        showCalendar(year, month);
    }

    public void lastMonth() {
        // month - 1 may be 0, which showCalendar rolls back to December of the previous year. The
        // listener is called after the redraw, so it receives the corrected year and month.
        showCalendar(year, month - 1);
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(year, month);
        }
    }

    public void nextMonth() {
        // month + 1 may be 13; it is rolled into January of the next year before the listener is
        // called.
        showCalendar(year, month + 1);
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(year, month);
        }
    }
}

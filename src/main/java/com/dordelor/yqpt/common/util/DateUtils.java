/*
 * Date helpers for range filters and date-picker dialogs. The range starters subtract fixed spans
 * from the current time and format the result as yyyy-MM-dd in the default time zone.
 * pickStartDate and pickEndDate both go through pickDate, which parses its string bounds with
 * parseDateString into date-only Calendars, clamps the initial date, shows a DatePickerDialog and
 * reopens it when the chosen date is after the end bound or before the start bound. Dates written
 * back to TextViews are not zero-padded, and parseDateString accepts them because SimpleDateFormat
 * reads unpadded numbers in this pattern.
 */
package com.dordelor.yqpt.common.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public interface DatePickListener {
        void onDatePicked(int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * 获取近几天时间
     *
     * @return
     */
    public static String getThisWeekStartTime() {

        // 6 days back, so together with today the range covers seven dates; 6*24*3600*1000 is
        // 518,400,000, which fits in int arithmetic.
        Date date = new Date(System.currentTimeMillis() - 6 * 24 * 3600 * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static String getLastDayStartTime() {

        Date date = new Date(System.currentTimeMillis() - 24 * 3600 * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 取近三十天开始时间
     *
     * @return
     */
    public static String getThisMonthStartTime() {
        // Thirty days are subtracted as two 15-day steps because each product is computed in int:
        // 15*24*3600*1000 is 1,296,000,000, which fits, while 30*24*3600*1000 would be
        // 2,592,000,000 and overflow before being widened to long. The subtractions run left to
        // right on the long from currentTimeMillis, so merging them into one 30-day product would
        // give a wrong date.
        Date date = new Date(System.currentTimeMillis() - 15 * 24 * 3600 * 1000 - 15 * 24 * 3600 * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static String getAllStartTime() {
        return "";
    }

    /**
     * 取当天时间
     *
     * @return
     */
    public static String getThisDayStartTime() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
//        时，分，秒的值取 0，得到当天的开始时间
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return thisTimeToDatas(cal.getTimeInMillis());
    }

    private static String thisTimeToDatas(long times) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(times));
    }
    public static String timesToDate(long times) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(times));
    }

    /**
     * MONTH is zero-based, hence the +1; month and day are not zero-padded.
     */
    public static void setDateTextValue(TextView tv_date){
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        tv_date.setText(mYear+"-"+(mMonth+1)+"-"+mDay);
    }

    public static void setEndTextValue(Context context, TextView tv_end_date){
        // A saved pick_end_date wins; only when it is missing or empty does the field fall back to
        // today's date.
        String date = PreferenceUitls.getPreferenceString(context,"pick_end_date","");
        if(TextUtils.isEmpty(date)) {
            Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            date = mYear + "-" + (mMonth + 1) + "-" + mDay;
        }
        tv_end_date.setText(date);
    }

    public static void pickStartDate(final Context context,final TextView tvDate, String initDate, String endDate){
        // The start date may range from 1970-1-1 up to endDate; the callback writes the picked
        // date through the date_format string with the month shifted back to one-based.
        pickDate(context, initDate, "1970-1-1", endDate, context.getString(R.string.start_date_not_after_end_date), new DatePickListener() {
            @Override
            public void onDatePicked(int year, int monthOfYear, int dayOfMonth) {
                tvDate.setText(context.getString(R.string.date_format,year,(monthOfYear + 1),dayOfMonth));
            }
        });

    }

    public static void pickEndDate(final Context context,final TextView tvDate, String initDate, String startDate){
        // Passing null as the end makes parseDateString fall back to today, so the end date cannot
        // be picked after today.
        pickDate(context, initDate, startDate, null, context.getString(R.string.end_date_not_after_today), new DatePickListener() {
            @Override
            public void onDatePicked(int year, int monthOfYear, int dayOfMonth) {
                tvDate.setText(context.getString(R.string.date_format,year,(monthOfYear + 1),dayOfMonth));
            }
        });

    }

    public static void pickDate(@NonNull Context context, @Nullable String initDate,
                                @Nullable String startDate, @Nullable String endDate, @Nullable String illegalText,
                                @NonNull DatePickListener pickListener) {
        // parseDateString never returns null: a null, empty or unparsable string yields today at
        // midnight.
        Calendar endCdr = parseDateString(endDate);
        final Calendar startCdr=parseDateString(startDate);
        // An empty start would otherwise parse as today, so it is reset to 1970-01-01 to leave the
        // lower bound open.
        if (TextUtils.isEmpty(startDate)) {
            startCdr.set(1970, Calendar.JANUARY, 1);
        }
        Calendar initCdr = parseDateString(initDate);
        // Bounds that cross show a fixed message and open no dialog at all.
        if (startCdr.after(endCdr)) {
            Toast.makeText(context, context.getString(R.string.start_date_not_after_end_date), Toast.LENGTH_SHORT).show();
        } else {
            if (initCdr.after(endCdr)) {
                // Clamping the initial date makes the dialog open on the end date rather than on a
                // date that would be rejected.
                initCdr = endCdr;
            }
            int year = initCdr.get(Calendar.YEAR);
            int month = initCdr.get(Calendar.MONTH);
            int day = initCdr.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                // Only the first onDateSet call on this listener takes effect; each reopen through
                // pickDate builds a fresh listener with its own flag.
                private boolean mDateSet = false;
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    if (!mDateSet) {
                        mDateSet = true;
                        Calendar pickCdr = Calendar.getInstance();
                        // Clearing zeroes the time fields, so the comparison with endCdr, also at
                        // midnight, is by date only and picking the end date itself is accepted.
                        pickCdr.clear();
                        pickCdr.set(year, monthOfYear, dayOfMonth);
                        if (pickCdr.after(endCdr)) {
                            // A date after the end reopens the dialog with the original arguments,
                            // so the user is asked again until a valid date is chosen or the
                            // dialog is dismissed.
                            pickDate(context, initDate, startDate, endDate, illegalText, pickListener);
                            if (!TextUtils.isEmpty(illegalText)) {
                                Toast.makeText(context, illegalText, Toast.LENGTH_SHORT).show();
                            }
                        } else if (pickCdr.before(startCdr)) {
                            // 早于开始日期的结束日期同样重新选择
                            pickDate(context, initDate, startDate, endDate, illegalText, pickListener);
                            Toast.makeText(context, context.getString(R.string.start_date_not_after_end_date), Toast.LENGTH_SHORT).show();
                        } else {
                            pickListener.onDatePicked(year, monthOfYear, dayOfMonth);
                        }
                    }
                }
            };
            new DatePickerDialog(context, listener, year, month, day).show();
        }
    }
    /**
     * On success the parsed date is kept; on any failure, including null input, the Calendar still
     * holds the current time. Either way only year, month and day are copied back after clear(),
     * so the result is local midnight of that date.
     */
    public static Calendar parseDateString(String date) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cdr = Calendar.getInstance();
        try {
            cdr.setTime(format.parse(date));
        } catch (Exception ignored) {
            // date is illegal;
        }
        int year = cdr.get(Calendar.YEAR);
        int month = cdr.get(Calendar.MONTH);
        int day = cdr.get(Calendar.DAY_OF_MONTH);
        cdr.clear();
        cdr.set(year, month, day);
        return cdr;
    }

    /**
     * Same output format as timesToDate.
     */
    public static String getStringFromLong(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(time));
    }

}

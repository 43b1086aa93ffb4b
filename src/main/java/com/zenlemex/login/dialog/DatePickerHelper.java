/*
 * Shows a full-width dialog anchored at the bottom with a DatePicker, and keeps the chosen day as
 * a "yyyy-MM-dd" string. showDialog and showDialogWithMaxDate supply default limits and delegate
 * to showDialogWithRange. That method builds the dialog, applies any limits, seeds the picker
 * through initPicker and parseDate, and shows it. Every picker change passes through
 * onDateChanged, which updates currentDate and the dialog title; confirm copies currentDate into
 * confirmedDate, which getConfirmedDate returns.
 */
package com.zenlemex.login.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlemex.login.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.UiUtils;

/**
 * 时间选择类
 */
public class DatePickerHelper implements DatePicker.OnDateChangedListener {

    private Activity activity;
    private String currentDate;
    /**
     * Null until confirm is pressed; cancel leaves any earlier value as it was.
     */
    private String confirmedDate;
    /**
     * Starting date in the form "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss". When it is null or empty,
     * initPicker replaces it with today's date.
     */
    private String initialDate;
    private DatePicker datePicker;
    private Dialog dialog;

    public DatePickerHelper(Activity mActivity, String initialDate) {
        this.activity = mActivity;
        this.initialDate = initialDate;
    }

    /**
     * searchFrom "index" (in any case) cuts at the first delimiter and any other value at the
     * last; side "front" keeps the text before the cut and any other value the text after. For
     * example, "a-b-c" with "-" gives "a" for index/front and "c" for last/back. A source without
     * the delimiter gives "".
     */
    public static String substringByDelimiter(String source, String delimiter, String searchFrom, String side) {
        int delimiterIndex = -1;
        String result = "";

        if (searchFrom.equalsIgnoreCase("index"))
            delimiterIndex = source.indexOf(delimiter);
        else
            delimiterIndex = source.lastIndexOf(delimiter);

        if (side.equalsIgnoreCase("front")) {
            if (delimiterIndex != -1)
                result = source.substring(0, delimiterIndex);
        } else {
            if (delimiterIndex != -1)
                result = source.substring(delimiterIndex + delimiter.length(), source.length());
        }
        return result;
    }

    public void initPicker(DatePicker datePicker) {
        Calendar calendar = Calendar.getInstance();
        // A missing or empty initial date falls back to today, which is also written back to
        // initialDate in "yyyy-MM-dd" form.
        if (null == initialDate || "".equals(initialDate)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            initialDate = formatter.format(calendar.getTime());
        } else {
            calendar = parseDate(initialDate);
        }
        // Calendar months are 0-based like DatePicker months, so they pass through unchanged.
        // Passing this as the listener routes every change to onDateChanged.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                this);
    }

    @SuppressLint("InflateParams")
    public Dialog showDialog() {
        // A max of 0 means no upper limit, because showDialogWithRange only applies values above
        // 0.
        return showDialogWithMaxDate(0);
    }

    @SuppressLint("InflateParams")
    public Dialog showDialogWithMaxDate(long maxdate) {
        // Long.MIN_VALUE stands for no lower limit, because only values above it are applied.
        return showDialogWithRange(maxdate, Long.MIN_VALUE);
    }

    @SuppressLint("InflateParams")
    public Dialog showDialogWithRange(long maxdate, long mindate) {
        LinearLayout dateLayout = (LinearLayout) activity.getLayoutInflater()
                .inflate(R.layout.date_picker_dialog_login, null);
        datePicker = (DatePicker) dateLayout.findViewById(R.id.datepickert);
        if (maxdate > 0) {
            datePicker.setMaxDate(maxdate);
        }
        if (mindate > Long.MIN_VALUE) {
            datePicker.setMinDate(mindate);
        }
        initPicker(datePicker);
        TextView confirm = (TextView) dateLayout.findViewById(R.id.positive);
        TextView cancel = (TextView) dateLayout.findViewById(R.id.negative);
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        dialog.setContentView(dateLayout);
        Window dlgwin = dialog.getWindow();
        dlgwin.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // The dialog takes the full screen width, and x and y of 0 with BOTTOM|LEFT gravity pin it
        // to the bottom-left corner.
        lp.width = UiUtils.getScreenWidth(UiUtils.getContext());
        dlgwin.setAttributes(lp);

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Copies the last date recorded by onDateChanged, which getConfirmedDate returns
                // from then on.
                confirmedDate = currentDate;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // onDateChanged ignores its arguments and reads the picker, so this call seeds currentDate
        // and the title with the starting date. Without it, confirming before any change would
        // store null. It must run after datePicker and dialog are assigned.
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Reads the picker rather than the parameters, and the format drops the time of day taken
        // from getInstance. For example, year 1995, month 4 and day 7 give "1995-05-07", because
        // the picker month is 0-based.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = formatter.format(calendar.getTime());
        dialog.setTitle(currentDate);
    }

    private Calendar parseDate(String dateStr) {
        Calendar calendar = Calendar.getInstance();

        // Only the date form and the date-time form are parsed. Any other string, or a parse
        // failure, returns today.
        Pattern datePattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");

        Pattern dateTimePattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}");

        if (datePattern.matcher(dateStr).matches()) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // SimpleDateFormat is lenient by default, so a string that matches the pattern but
                // has a field out of range rolls over. For example, "2020-13-01" becomes
                // 2021-01-01.
                Date date = formatter.parse(dateStr);
                Calendar dateCalendar = Calendar.getInstance();
                dateCalendar.setTime(date);
                // Only year, month and day are copied, so the returned calendar keeps the current
                // time of day.
                calendar.set(dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH),
                        dateCalendar.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (dateTimePattern.matcher(dateStr).matches()) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = formatter.parse(dateStr);
                Calendar dateCalendar = Calendar.getInstance();
                dateCalendar.setTime(date);
                calendar.set(dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH),
                        dateCalendar.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return calendar;
    }

    public String getConfirmedDate() {
        return confirmedDate;
    }

}

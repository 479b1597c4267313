/*
 * Builds and shows an AlertDialog holding a DatePicker, plus a 24-hour TimePicker for the
 * date-time type. Both pickers start from a Calendar set once in the constructor. On confirm, the
 * chosen values are formatted according to the requested type, written into the given TextView,
 * and then the optional callback is notified. The picker choices are never written back to the
 * Calendar, so each dialog from the same instance starts again from the initial value.
 */
package com.oa8000.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.oa8000.androidphone_8.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期、时间选择对话框：确定后把选中的值写进TextView
 */
public class DateTimePickDialogUtil {

    /** 日期 yyyy-MM-dd */
    public static final int TYPE_DATE = 1;
    /** 日期时间 yyyy-MM-dd HH:mm */
    public static final int TYPE_DATE_TIME = 3;
    /** 年月 yyyy年M月 and a tab, the format of the schedule title that it fills */
    public static final int TYPE_YEAR_MONTH = 9;

    private Activity activity;
    /**
     * This is the dialog's starting point; it defaults to the moment the instance is created.
     */
    private Calendar calendar = Calendar.getInstance();
    private DateTimePickSureClickInterface dateTimePickSureClickInterface;

    /**
     * @param initDateTime 初始值（yyyy-MM-dd[ HH:mm]），空或解析不了时为现在
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        // An unparseable or null string leaves the calendar at the current time.
        Date date = OaPubDateManager.stringToDate(initDateTime);
        if (date != null) {
            calendar.setTime(date);
        }
    }

    public void setDateTimePickSureClickInterface(DateTimePickSureClickInterface dateTimePickSureClickInterface) {
        this.dateTimePickSureClickInterface = dateTimePickSureClickInterface;
    }

    public AlertDialog dateTimeInitPicKDialog(final TextView inputText, final int type) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(activity, null, 0, R.style.date_picker_spinner);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        layout.addView(datePicker);
        final TimePicker timePicker = new TimePicker(activity, null, 0, R.style.time_picker_spinner);
        timePicker.setIs24HourView(true);
        // setHour and setMinute exist from API level 23.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        // Only TYPE_DATE_TIME adds the time picker; TYPE_YEAR_MONTH still shows the full date
        // picker, including the day, which is then ignored.
        if (type == TYPE_DATE_TIME) {
            layout.addView(timePicker);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout)
                .setPositiveButton(R.string.commonSure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int year = datePicker.getYear();
                        // DatePicker months are 0-based, so 1 is added to get 1 to 12.
                        int month = datePicker.getMonth() + 1;
                        int day = datePicker.getDayOfMonth();
                        String text;
                        if (type == TYPE_YEAR_MONTH) {
                            // Month is not zero-padded, so a month of 3 gives "3月", followed by a
                            // tab.
                            text = year + "年" + month + "月\t";
                        } else if (type == TYPE_DATE_TIME) {
                            // Every part is zero-padded; for example, hour 9 and minute 5 become
                            // "09:05".
                            text = String.format("%04d-%02d-%02d %02d:%02d", year, month, day, timePicker.getHour(),
                                    timePicker.getMinute());
                        } else {
                            // Any type other than TYPE_DATE_TIME or TYPE_YEAR_MONTH falls through
                            // to the plain date.
                            text = String.format("%04d-%02d-%02d", year, month, day);
                        }
                        inputText.setText(text);
                        // The callback runs only after the TextView already holds the new text.
                        if (dateTimePickSureClickInterface != null) {
                            dateTimePickSureClickInterface.dateTimePickSureClick();
                        }
                    }
                }).setNegativeButton(R.string.commonCancel, null).create();
        // The dialog is already showing when it is returned.
        dialog.show();
        return dialog;
    }

    /**
     * 确定按钮的回调
     */
    public interface DateTimePickSureClickInterface {
        void dateTimePickSureClick();
    }
}

/*
 * Keeps one lazily created instance that remembers a chosen date and shows a date-picker dialog
 * for changing it. showDateTimeDialog must run before showTime, which dismisses the stored dialog
 * and returns the chosen date as year-month-day text. Because the instance is shared, each dialog
 * starts from the last date picked, initially today.
 */
package cn.selvafen.carnavi.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import cn.selvafen.carnavi.R;

import java.util.Calendar;

public class TimeUtils {
	/**
	 * volatile makes the double-checked locking in getTimeUtils publish a fully built instance.
	 */
	private static volatile TimeUtils instance;
	
	private String m_strDateTime = "";
	// 获取日历
	private Calendar m_calendar = Calendar.getInstance();

	private int m_intYear = m_calendar.get(Calendar.YEAR);
	/**
	 * Stored 1-based; Calendar and DatePicker count months from 0, hence the +1 here and the -1
	 * when initialising the picker.
	 */
	private int m_intMonthOfYear = m_calendar.get(Calendar.MONTH)+1;
	private int m_intDayOfMonth = m_calendar.get(Calendar.DAY_OF_MONTH);
	private AlertDialog m_dialog;
	private Context mContext;
	public static TimeUtils getTimeUtils(){
		if (instance == null) {
			synchronized(TimeUtils.class){
				if (instance == null) {
					instance = new TimeUtils();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * 显示日期选择对话框
	 * 
	 * @param ctx
	 * @param dialogListener 点击“设置”按钮的回调
	 */
	
	public void showDateTimeDialog(Context ctx, DialogInterface.OnClickListener dialogListener) {
		View dialogview = View.inflate(ctx, R.layout.dialog_datatime_picker,
				null);
		DatePicker datePicker = (DatePicker) dialogview
				.findViewById(R.id.datepicker_radarinfo);

		datePicker.init(m_intYear, m_intMonthOfYear-1, m_intDayOfMonth,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						m_intYear = year;
						m_intMonthOfYear = monthOfYear + 1;
						m_intDayOfMonth = dayOfMonth;
						m_strDateTime = formatDatetime(m_intYear,
								m_intMonthOfYear, m_intDayOfMonth);
					}
				});

		m_strDateTime = formatDatetime(m_intYear, m_intMonthOfYear,
				m_intDayOfMonth);
		
		m_dialog = new AlertDialog.Builder(ctx)
				.setTitle(m_strDateTime)
				.setView(dialogview)
				.setPositiveButton("设置", dialogListener)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
		m_dialog.show();
	}
	
	public String showTime(){
		m_dialog.dismiss();
		return formatDatetime(m_intYear,m_intMonthOfYear,m_intDayOfMonth);
	}
	
	private String formatDatetime(int year, int month, int date) {
		// Zero-pads each part, e.g. (987, 3, 5) gives 0987-03-05.
		return String.format("%04d-%02d-%02d", year, month, date);
	}

}

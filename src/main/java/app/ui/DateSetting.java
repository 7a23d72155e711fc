/*
 * Date property backed by a Calendar value. The getters read year, month (zero-based, as in
 * Calendar) and day from it. setDate clears the calendar before setting year, month and day, so
 * the time fields fall back to their cleared defaults.
 */
package app.ui;

import java.util.Calendar;

/**
 * A configurable date property.
 */

public abstract class DateSetting extends Property<Calendar> {

	
	public DateSetting(String title, int flags) {
		super(title, flags);
	}

	public int getYear() {
		return getValue().get(Calendar.YEAR);
	}

	public int getMonth() {
		return getValue().get(Calendar.MONTH);
	}
	
	public int getDay() {
		return getValue().get(Calendar.DAY_OF_MONTH);
	}
	
	public long getTimeMillis() {
		return getValue().getTimeInMillis();
	}

	public void setDate(int year, int month, int day) {
		getValue().clear();
		getValue().set(year, month, day);
	}
	
}

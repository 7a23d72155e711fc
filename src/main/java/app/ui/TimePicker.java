package app.ui;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Spinner;

/**
 * Picks the start time of a repeating task. The fields shown follow the interval: none for every
 * minute, the minute for every hour, the time of day for every day, plus the weekday for every
 * week or the day of the month for every month.
 */
public class TimePicker extends Composite {
	private final Calendar time;
	private final Combo weekday;
	private final Spinner monthDay;
	private final Spinner minute;
	private final DateTime timeOfDay;
	private Interval interval = Interval.DAY;

	public TimePicker(Composite parent, Calendar time) {
		this(parent, time, 1);
	}

	public TimePicker(Composite parent, Calendar time, int horizontalSpan) {
		super(parent, SWT.NONE);
		this.time = (Calendar) time.clone();
		setLayout(new GridLayout(4, false));
		setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, horizontalSpan, 1));

		weekday = new Combo(this, SWT.READ_ONLY);
		String[] names = DateFormatSymbols.getInstance().getWeekdays();
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			weekday.add(names[day]);
		}
		weekday.select(this.time.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);

		monthDay = new Spinner(this, SWT.BORDER);
		monthDay.setValues(this.time.get(Calendar.DAY_OF_MONTH), 1, 28, 0, 1, 7);

		minute = new Spinner(this, SWT.BORDER);
		minute.setValues(this.time.get(Calendar.MINUTE), 0, 59, 0, 1, 10);

		timeOfDay = new DateTime(this, SWT.TIME | SWT.SHORT);
		timeOfDay.setTime(this.time.get(Calendar.HOUR_OF_DAY), this.time.get(Calendar.MINUTE), 0);

		setInterval(interval);
	}

	public void setInterval(Interval interval) {
		this.interval = interval;
		show(weekday, interval == Interval.WEEK);
		show(monthDay, interval == Interval.MONTH);
		show(minute, interval == Interval.HOUR);
		show(timeOfDay, interval == Interval.DAY || interval == Interval.WEEK || interval == Interval.MONTH);
		getParent().layout(true, true);
	}

	private void show(org.eclipse.swt.widgets.Control control, boolean visible) {
		control.setVisible(visible);
		GridData data = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		data.exclude = !visible;
		control.setLayoutData(data);
	}

	/**
	 * @return the start time set by the fields of the current interval
	 */
	public Calendar getSelectedTime() {
		Calendar selected = (Calendar) time.clone();
		selected.set(Calendar.SECOND, 0);
		selected.set(Calendar.MILLISECOND, 0);
		switch (interval) {
			case HOUR:
				selected.set(Calendar.MINUTE, minute.getSelection());
				break;
			case MONTH:
				selected.set(Calendar.DAY_OF_MONTH, monthDay.getSelection());
				setTimeOfDay(selected);
				break;
			case WEEK:
				selected.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY + weekday.getSelectionIndex());
				setTimeOfDay(selected);
				break;
			case DAY:
				setTimeOfDay(selected);
				break;
			default:
				break;
		}
		return selected;
	}

	private void setTimeOfDay(Calendar selected) {
		selected.set(Calendar.HOUR_OF_DAY, timeOfDay.getHours());
		selected.set(Calendar.MINUTE, timeOfDay.getMinutes());
	}
}

/*
 * Builds a row of SWT controls for picking the next run time of a repeating sync, and turns the
 * chosen fields back into a date. buildControls creates each control once and seeds it from the
 * given Calendar. setFrequency then shows only the fields that matter for the chosen interval and
 * lays the row out again. getCalendar reads the visible spinners and combo back into that same
 * Calendar object, moving it one interval ahead when the result would lie in the past. The
 * caller's Calendar is therefore both the starting value and the output.
 */
package app.ui;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class NextSyncDateWidget {
    /**
     * Interval now shown. It is null only until buildControls calls setFrequency(Interval.WEEK),
     * and setFrequency compares against it so that passing the same interval again does no layout
     * work.
     */
    private Interval frequency;
    /**
     * Caller's Calendar. It seeds the controls, and getCalendar changes and returns this same
     * instance.
     */
    private final Calendar calendar;
    private Composite container;
    private Label titleLabel;
    private Combo weekdayCombo;
    private Spinner daySpinner;
    private Label daySeparatorLabel;
    private Spinner hourSpinner;
    private Label minuteSeparatorLabel;
    private Spinner minuteSpinner;

    /**
     * Delegates with a horizontal span of 1, so the widget fills one column of the parent's
     * GridLayout.
     */
    public NextSyncDateWidget(Composite composite, Calendar calendar) {
        this(composite, calendar, 1);
    }

    /**
     * The third argument becomes the container's GridData.horizontalSpan in the parent layout.
     */
    public NextSyncDateWidget(Composite composite, Calendar calendar, int i) {
        this.calendar = calendar;
        buildControls(composite, i);
    }

    /**
     * Creates the controls in column order: title, weekday, day of month, comma, hour, colon,
     * minute. The order matters because GridLayout places children in creation order, and
     * setFrequency only hides or shows columns without reordering them.
     */
    private void buildControls(Composite composite, int horizontalSpan) {
        this.container = new Composite(composite, SWT.NONE);
        // Seven columns hold every control at once; setFrequency recomputes numColumns afterwards.
        GridLayout gridLayout = new GridLayout(7, false);
        gridLayout.marginWidth = 0;
        this.container.setLayout(gridLayout);
        GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridData.horizontalAlignment = 16777224;
        gridData.horizontalSpan = horizontalSpan;
        this.container.setLayoutData(gridData);
        this.titleLabel = WidgetFactory.createLabel(this.container, SWT.RIGHT);
        GridData titleGridData = new GridData(SWT.END, SWT.CENTER, true, false);
        // Width is fixed to the widest possible title, so the row does not shift sideways when
        // setFrequency swaps the label text.
        titleGridData.widthHint = computeLabelWidth();
        this.titleLabel.setLayoutData(titleGridData);
        this.weekdayCombo = WidgetFactory.createCombo(this.container, SWT.READ_ONLY);
        this.weekdayCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        // the weekday names start at index 1, index 0 is dropped
        this.weekdayCombo.setItems(ArrayUtil.remove(new DateFormatSymbols(Messages.getCurrentLocale()).getWeekdays(), 0));
        this.weekdayCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, while the combo is 0-based once the empty first
        // entry is dropped. For example, Monday (2) selects index 1.
        this.weekdayCombo.select(this.calendar.get(Calendar.DAY_OF_WEEK) - 1);
        this.daySpinner = new Spinner(this.container, SWT.BORDER);
        this.daySpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        // The range is 1 to 31 whatever the current month; getCalendar handles days that a month
        // lacks.
        this.daySpinner.setMinimum(1);
        this.daySpinner.setMaximum(31);
        this.daySpinner.setIncrement(1);
        this.daySpinner.setPageIncrement(5);
        this.daySpinner.setSelection(this.calendar.get(Calendar.DAY_OF_MONTH));
        this.daySeparatorLabel = WidgetFactory.createLabel(this.container, SWT.NONE);
        this.daySeparatorLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        this.daySeparatorLabel.setText(",");
        this.hourSpinner = new Spinner(this.container, SWT.BORDER);
        this.hourSpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        this.hourSpinner.setMinimum(0);
        this.hourSpinner.setMaximum(23);
        this.hourSpinner.setIncrement(1);
        this.hourSpinner.setPageIncrement(5);
        this.hourSpinner.setSelection(this.calendar.get(Calendar.HOUR_OF_DAY));
        this.minuteSeparatorLabel = WidgetFactory.createLabel(this.container, SWT.NONE);
        this.minuteSeparatorLabel.setText(":");
        this.minuteSeparatorLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        this.minuteSpinner = new Spinner(this.container, SWT.BORDER);
        this.minuteSpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        this.minuteSpinner.setMinimum(0);
        this.minuteSpinner.setMaximum(59);
        this.minuteSpinner.setIncrement(1);
        this.minuteSpinner.setPageIncrement(10);
        this.minuteSpinner.setSelection(this.calendar.get(Calendar.MINUTE));
        // Must run after every control has its GridData, because setRowVisible casts each
        // control's layout data. With frequency still null, the equals check fails, so the WEEK
        // layout is always applied here.
        setFrequency(Interval.WEEK);
        ((GridData) this.container.getLayoutData()).widthHint = this.container.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
    }

    /**
     * Shows the fields for the given interval and changes the title to match. The interval must
     * not be null, since equals is called on it. Nothing happens when it equals the current
     * frequency.
     */
    public void setFrequency(Interval interval) {
        if (!interval.equals(this.frequency)) {
            this.frequency = interval;
            ((GridLayout) this.container.getLayout()).numColumns = 2;
            this.titleLabel.setText(frequencyLabel(interval));
            // Each case sets all six field controls. Each visible one adds a grid column on top of
            // the starting 2. For WEEK, the minute, colon, hour, comma and weekday controls are
            // visible, so numColumns ends at 7. MINUTE hides every field and leaves only the
            // title.
            switch (interval) {
                case MINUTE:
                    setRowVisible(this.minuteSpinner, false);
                    setRowVisible(this.minuteSeparatorLabel, false);
                    setRowVisible(this.hourSpinner, false);
                    setRowVisible(this.daySeparatorLabel, false);
                    setRowVisible(this.weekdayCombo, false);
                    setRowVisible(this.daySpinner, false);
                    break;
                case HOUR:
                    setRowVisible(this.minuteSpinner, true);
                    setRowVisible(this.minuteSeparatorLabel, false);
                    setRowVisible(this.hourSpinner, false);
                    setRowVisible(this.daySeparatorLabel, false);
                    setRowVisible(this.weekdayCombo, false);
                    setRowVisible(this.daySpinner, false);
                    break;
                case DAY:
                    setRowVisible(this.minuteSpinner, true);
                    setRowVisible(this.minuteSeparatorLabel, true);
                    setRowVisible(this.hourSpinner, true);
                    setRowVisible(this.daySeparatorLabel, false);
                    setRowVisible(this.weekdayCombo, false);
                    setRowVisible(this.daySpinner, false);
                    break;
                case WEEK:
                    setRowVisible(this.minuteSpinner, true);
                    setRowVisible(this.minuteSeparatorLabel, true);
                    setRowVisible(this.hourSpinner, true);
                    setRowVisible(this.daySeparatorLabel, true);
                    setRowVisible(this.weekdayCombo, true);
                    setRowVisible(this.daySpinner, false);
                    break;
                case MONTH:
                    setRowVisible(this.minuteSpinner, true);
                    setRowVisible(this.minuteSeparatorLabel, true);
                    setRowVisible(this.hourSpinner, true);
                    setRowVisible(this.daySeparatorLabel, true);
                    setRowVisible(this.weekdayCombo, false);
                    setRowVisible(this.daySpinner, true);
                    break;
            }
            // Lays out the changed children first, then the parent, so that the container's own
            // size is recomputed too.
            this.container.layout(new Control[]{this.titleLabel, this.minuteSeparatorLabel, this.hourSpinner, this.daySeparatorLabel, this.weekdayCombo, this.daySpinner});
            this.container.getParent().layout(new Control[]{this.container});
        }
    }

    /**
     * Setting exclude takes a hidden control out of the GridLayout, so it leaves no empty cell.
     * The control's layout data must already be a GridData.
     */
    private void setRowVisible(Control control, boolean visible) {
        control.setVisible(visible);
        ((GridData) control.getLayoutData()).exclude = !visible;
        if (visible) {
            ((GridLayout) this.container.getLayout()).numColumns++;
        }
    }

    /**
     * MINUTE, and any interval without a case of its own, gets an empty title.
     */
    private String frequencyLabel(Interval interval) {
        String str;
        switch (interval) {
            case HOUR:
                str = Messages.getString("NextSyncDateWidget.hour");
                break;
            case DAY:
                str = Messages.getString("NextSyncDateWidget.day");
                break;
            case WEEK:
                str = Messages.getString("NextSyncDateWidget.week");
                break;
            case MONTH:
                str = Messages.getString("NextSyncDateWidget.month");
                break;
            default:
                str = "";
                break;
        }
        return str;
    }

    /**
     * Measures each interval's title with a temporary GC and returns the widest. The empty MINUTE
     * title measures 0. The GC is disposed in finally because it holds a native graphics resource.
     */
    private int computeLabelWidth() {
        int maxWidth = 0;
        GC gc = new GC(this.titleLabel.getDisplay());
        try {
            Interval[] intervals = Interval.values();
            for (Interval interval : intervals) {
                int width = gc.textExtent(frequencyLabel(interval)).x;
                if (width > maxWidth) {
                    maxWidth = width;
                }
            }
        } finally {
            gc.dispose();
        }
        return maxWidth;
    }

    /**
     * Rebuilds the next run time from the present date plus the visible fields, writing into the
     * shared calendar. For MINUTE, and any interval without a case, the calendar comes back as it
     * stood.
     */
    public Calendar getCalendar() {
        if (this.frequency != null) {
            // Present time. It supplies today's date and is the reference for the check whether
            // the result is already past.
            Calendar instance = Calendar.getInstance();
            switch (this.frequency) {
                case HOUR:
                    this.calendar.set(Calendar.MINUTE, this.minuteSpinner.getSelection());
                    this.calendar.set(Calendar.HOUR_OF_DAY, instance.get(Calendar.HOUR_OF_DAY));
                    this.calendar.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH));
                    this.calendar.set(Calendar.MONTH, instance.get(Calendar.MONTH));
                    this.calendar.set(Calendar.YEAR, instance.get(Calendar.YEAR));
                    // Example: at 14:40 with minute 15 chosen, 14:15 is already past, so one hour
                    // is added, giving 15:15.
                    if (this.calendar.getTimeInMillis() < instance.getTimeInMillis()) {
                        this.calendar.add(Calendar.HOUR_OF_DAY, 1);
                        break;
                    }
                    break;
                case DAY:
                    this.calendar.set(Calendar.MINUTE, this.minuteSpinner.getSelection());
                    this.calendar.set(Calendar.HOUR_OF_DAY, this.hourSpinner.getSelection());
                    this.calendar.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH));
                    this.calendar.set(Calendar.MONTH, instance.get(Calendar.MONTH));
                    this.calendar.set(Calendar.YEAR, instance.get(Calendar.YEAR));
                    // Example: at 18:00 with 09:30 chosen, today's 09:30 is past, so the result
                    // becomes tomorrow at 09:30.
                    if (this.calendar.getTimeInMillis() < instance.getTimeInMillis()) {
                        this.calendar.add(Calendar.DAY_OF_MONTH, 1);
                        break;
                    }
                    break;
                case WEEK:
                    this.calendar.set(Calendar.MINUTE, this.minuteSpinner.getSelection());
                    this.calendar.set(Calendar.HOUR_OF_DAY, this.hourSpinner.getSelection());
                    // Today's date is set before the weekday so that the weekday resolves within
                    // the current week.
                    this.calendar.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
                    // Forces the calendar to compute its fields from the date just set. The
                    // following DAY_OF_WEEK set then moves within that week instead of mixing with
                    // older fields.
                    this.calendar.getTimeInMillis();
                    // Adds 1 because the combo index is 0-based and DAY_OF_WEEK is 1-based.
                    this.calendar.set(Calendar.DAY_OF_WEEK, this.weekdayCombo.getSelectionIndex() + 1);
                    this.calendar.set(Calendar.MONTH, instance.get(Calendar.MONTH));
                    this.calendar.set(Calendar.YEAR, instance.get(Calendar.YEAR));
                    // A weekday earlier in this week, or today at an earlier time, is pushed seven
                    // days ahead.
                    if (this.calendar.getTimeInMillis() < instance.getTimeInMillis()) {
                        this.calendar.add(Calendar.DAY_OF_YEAR, 7);
                        break;
                    }
                    break;
                case MONTH:
                    this.calendar.set(Calendar.MINUTE, this.minuteSpinner.getSelection());
                    this.calendar.set(Calendar.HOUR_OF_DAY, this.hourSpinner.getSelection());
                    this.calendar.set(Calendar.MONTH, instance.get(Calendar.MONTH));
                    this.calendar.set(Calendar.YEAR, instance.get(Calendar.YEAR));
                    // Sets day 1 first, so getActualMaximum measures the current month without a
                    // leftover day spilling into the next one.
                    this.calendar.set(Calendar.DAY_OF_MONTH, 1);
                    // Example: with day 31 chosen in April (30 days), the month moves to May and
                    // the date becomes May 31.
                    if (this.daySpinner.getSelection() > this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                        // move ahead to the next month long enough to hold the chosen day
                        while (this.daySpinner.getSelection() > this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                            this.calendar.add(Calendar.MONTH, 1);
                        }
                        this.calendar.set(Calendar.DAY_OF_MONTH, this.daySpinner.getSelection());
                    } else {
                        this.calendar.set(Calendar.DAY_OF_MONTH, this.daySpinner.getSelection());
                    }
                    // If the chosen day has already passed this month, one month is added.
                    // Calendar.add clamps a day that the next month lacks to that month's last
                    // day.
                    if (this.calendar.getTimeInMillis() < instance.getTimeInMillis()) {
                        this.calendar.add(Calendar.MONTH, 1);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
        return this.calendar;
    }
}

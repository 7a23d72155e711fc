/*
 * Shows a time slider bound to a TimeMachineFilter: a title with a close label, past and present
 * labels with arrow buttons, and a 0 to 1000 Scale mapped linearly onto the model's min to max
 * timestamps. Moving the scale converts its position to a time, writes it to the model and
 * retitles the pane. refresh2 reads the model back, hiding and excluding the pane when the model
 * is not visible and otherwise syncing scale and title. The last time and bounds are cached so an
 * unmoved position returns the exact stored timestamp.
 */
package com.lanladex.presentation.browser.panes;

import app.ui.TimeMachineFilter;
import app.ui.RefreshListener2;
import app.ui.WidgetFactory;
import app.ui.FontRegistry;
import app.ui.ColorCache;
import app.ui.ResourceIcon;
import app.ui.ImageRef;
import app.ui.TimeTravelMouseListener;
import app.ui.TimeTravelPrevMouseListener;
import app.ui.TimeTravelPrevSelectionListener;
import app.ui.TimeTravelNextSelectionListener;
import app.ui.TimeTravelNextMouseListener;
import app.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

public class TimeTravelPane extends Composite implements RefreshListener2, DisposeListener, SelectionListener {

	private TimeMachineFilter			timeModel;

	private Label pastLabel;
	private Label presentLabel;
	private Label titleLabel;
	private Scale timeScale;
	private GridData timelineLayoutData;

	private ImageRef closeImage;
	private final ColorCache theme;
	/**
	 * Cache written by updateScale; scaleToTime returns lastTime while the scale still sits at
	 * scaleValue.
	 */
	private long lastTime;
	private long lastMin;
	private long lastMax;
	private int	scaleValue;
	
	public TimeTravelPane(Composite parent, TimeMachineFilter model, ColorCache theme) {
		super(parent, SWT.NONE);
		this.theme = theme;

		setBackground(theme.getHighlightColor());
		setBackgroundMode(SWT.INHERIT_DEFAULT);

		this.timeModel = model;
		setLayout(new GridLayout(5,false));
		this.titleLabel = WidgetFactory.createLabel(this, SWT.CENTER);
		// Title spans the first four of the five columns; the close label takes the fifth.
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		titleLabel.setFont(FontRegistry.getInstance().getTitleFont());
		

		closeImage = new ResourceIcon("close.png").obtain();
		Label close = WidgetFactory.createImageLabel(this, closeImage.getImage());
		((GridData)titleLabel.getLayoutData()).horizontalIndent = close.getImage().getBounds().width;
		close.addMouseListener(new TimeTravelMouseListener(this));
		((GridData)close.getLayoutData()).horizontalAlignment = SWT.END;
		((GridData)close.getLayoutData()).verticalAlignment = SWT.BEGINNING;
		// Lets widgetDisposed release the close image obtained above.
		addDisposeListener(this);

		this.pastLabel = WidgetFactory.createTextLabel(this, Messages.getString("TimeTravelPane.Past"));
		pastLabel.addMouseListener(new TimeTravelPrevMouseListener(this, model));
		Button button = WidgetFactory.createLaidOutButton(this, SWT.LEFT|SWT.ARROW);
		button.addSelectionListener(new TimeTravelPrevSelectionListener(this, model));

		this.timeScale = new Scale(this, SWT.HORIZONTAL);
		timeScale.addSelectionListener(this);
		// Positions are thousandths of the model's range: 0 is the minimum time and 1000 the
		// maximum.
		timeScale.setMaximum(1000);
		timeScale.setMinimum(0);
		timeScale.setIncrement(20);
		timeScale.setPageIncrement(100);
		timeScale.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));


		button = WidgetFactory.createLaidOutButton(this, SWT.RIGHT|SWT.ARROW);
		button.addSelectionListener(new TimeTravelNextSelectionListener(this, model));

		this.presentLabel = WidgetFactory.createTextLabel(this, Messages.getString("TimeTravelPane.Present"));
		presentLabel.addMouseListener(new TimeTravelNextMouseListener(this, model));

		timelineLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		setLayoutData(timelineLayoutData);

		// Registers with the model, then runs refresh2 once so the first state matches it.
		model.setListener(this);
		refresh2();
	}

	/**
	 * Endpoints map exactly to min and max; between them, with min 10000 and max 20000, position
	 * 250 gives 10000 + 250*10000/1000 = 12500, computed in long because the range is long.
	 */
	private long scaleToTime() {
		int value = timeScale.getSelection();
		if (value == scaleValue) {
			return lastTime;
		}
		if (value == 0) {
			return timeModel.getMin();
		}
		if (value == 1000) {
			return timeModel.getMax();
		}
		long min = timeModel.getMin();
		return min + value*(timeModel.getMax()-min)/1000;
	}

	private void updateScale(long time) {
		// Recomputes only when the time or a bound changed; equal bounds pin the scale to 1000 to
		// avoid dividing by zero. With min 10000, max 20000 and time 12500, the position is
		// 2500*1000/10000 = 250.
		if (lastTime != time || lastMin != timeModel.getMin() || lastMax != timeModel.getMax()) {
			long min = timeModel.getMin();
			if (min == timeModel.getMax()) {
				scaleValue = 1000;
			} else {
				scaleValue = (int) ((time - min)*1000/(timeModel.getMax()-min));
			}
			lastTime = time;
			lastMin = min;
			lastMax = timeModel.getMax();
		}
		timeScale.setSelection(scaleValue);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		setTime(scaleToTime());
	}

	/**
	 * The time is written to the model before the title is read, so the title matches it.
	 */
	private void setTime(long time) {
		timeModel.setTimeStamp(time);
		titleLabel.setText(timeModel.getTitle());
		updateBackground();
	}

	public void refresh2() {
		refreshVisibility();
		// The parent relayout is what makes the exclude flag take effect.
		getParent().layout();
	}

	private void updateBackground() {
		setBackgroundImage(null);
	}

	/**
	 * When hidden the pane is also excluded so the grid gives it no height; when visible the
	 * model's own timestamp goes back through setTime.
	 */
	private void refreshVisibility() {
		boolean visible = timeModel.isVisible();
		setVisible(visible);
		timelineLayoutData.exclude = !visible;
		if (visible) {
			long time = timeModel.getTimeStamp();
			updateScale(time);
			setTime(time);
		}
	}


	public void widgetDisposed(DisposeEvent e) {
		if (closeImage != null) {
			closeImage.dispose();
			closeImage = null;
		}
	}
	public Control getControl() {
		return this;
	}

	public static TimeMachineFilter getTimeModel(TimeTravelPane timeTravelPane) {
		return timeTravelPane.timeModel;
	}
}

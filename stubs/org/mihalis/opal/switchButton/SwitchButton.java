// A stand-in for the Opal SwitchButton widget: a native on/off toggle button whose text follows its
// state (a native button has no round shape, so setRound keeps the platform look).
package org.mihalis.opal.switchButton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class SwitchButton extends Composite {

	private final Button button;
	private final FillLayout layout = new FillLayout();
	private String textForSelect = "On";
	private String textForUnselect = "Off";
	private Color selectedBackgroundColor;

	public SwitchButton(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(layout);
		button = new Button(this, SWT.TOGGLE | style);
		button.addListener(SWT.Selection, e -> updateLook());
		updateLook();
	}

	private void updateLook() {
		boolean on = button.getSelection();
		button.setText(on ? textForSelect : textForUnselect);
		button.setBackground(on ? selectedBackgroundColor : null);
	}

	public void addSelectionListener(SelectionListener listener) {
		button.addSelectionListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		button.removeSelectionListener(listener);
	}

	public boolean getSelection() {
		return button.getSelection();
	}

	public void setSelection(boolean selection) {
		button.setSelection(selection);
		updateLook();
	}

	public void setTextForSelect(String text) {
		textForSelect = text;
		updateLook();
	}

	public void setTextForUnselect(String text) {
		textForUnselect = text;
		updateLook();
	}

	public void setSelectedBackgroundColor(Color color) {
		selectedBackgroundColor = color;
		updateLook();
	}

	public void setFocusColor(Color color) {
		button.setForeground(color);
	}

	public void setRound(boolean round) {
	}

	public void setHorizontalMargin(int margin) {
		layout.marginWidth = margin;
		layout();
	}

	public void setVerticalMargin(int margin) {
		layout.marginHeight = margin;
		layout();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button.setEnabled(enabled);
	}
}

/*
 * Contract for setting and reading the index of the selected entry in a control.
 */
package app.ui;

public interface SelectionControl {

	void setSelection(int index);
	
	int getSelectionIndex();
}

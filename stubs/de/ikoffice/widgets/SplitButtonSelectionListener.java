package de.ikoffice.widgets;

/**
 * Stand-in for the IKOffice SplitButtonSelectionListener: told when the main part or the arrow
 * part of a SplitButton is clicked.
 */
public interface SplitButtonSelectionListener {

    /** The arrow part was clicked; returns true when the listener showed its menu. */
    boolean showMenu();

    /** The main part was clicked. */
    void buttonSelected();
}

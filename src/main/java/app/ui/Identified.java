package app.ui;

/**
 * Common interface for Records that can be identified
 *
 */

public interface Identified {

    /**
     * Key that identifies this record.
     */
    ElementKey getEntry();

    /**
     * Label shown for this record.
     */
    String getLabel();
}

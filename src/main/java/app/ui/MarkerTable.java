/*
 * Maps a marker byte 0, 1 or 2 to a one-character string by array index; any other value throws
 * ArrayIndexOutOfBoundsException.
 */
package app.ui;

public class MarkerTable
    {
    public static final String[] markers = { "?", "m", "f" };

    public static String markerFor(byte contentsMarker) { return markers[contentsMarker]; }
    }

/*
 * Width and height pair, as returned by ImageReader2.getDimensions.
 */
package app.ui;

public interface Dimensions {
    int getWidth();
    int getHeight();
}

/*
 * Checked exception that records a size and a limit, both passed to its constructor.
 */
package app.ui;

public class SizeLimitException extends Exception {
    private long size;
    private long limit;

    public SizeLimitException(long size, long limit) {
        this.size = size;
        this.limit = limit;
    }

}

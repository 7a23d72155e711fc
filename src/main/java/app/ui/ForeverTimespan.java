/*
 * A TimePoint that prints as FOREVER, whatever epoch it was given.
 */
package app.ui;

final class ForeverTimespan extends TimePoint {

    ForeverTimespan(long epoch) {
        super(epoch);
    }

    @Override
    public String toString() {
        return "FOREVER";
    }
}

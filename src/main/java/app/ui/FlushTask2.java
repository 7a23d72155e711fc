/*
 * Turns each flush callback into a call to the inherited submit.
 */
package app.ui;

public class FlushTask2 extends AbstractIndex<Void> implements FlushListener {

    @Override
    public void flush() {
        super.submit();
    }

}

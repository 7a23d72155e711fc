/*
 * A checked exception whose only possible cause is another ProtocolException2.
 */
package app.ui;

public class ProtocolException2 extends Exception {

    public ProtocolException2() {
    }

    public ProtocolException2(ProtocolException2 cause) {
        super(cause);
    }

}

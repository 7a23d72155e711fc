/*
 * Holds the string delivered through onLabel and returns it by slot; getEmail reads slot 0. A
 * FailureMessage is rethrown as is and any other SerializableException is wrapped in a
 * RuntimeException. getEmail also turns a TimeoutException into a RuntimeException.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class EmailResult extends AbstractIndex
    implements LabelCallback {

    @Override
    public void onLabel(String email) {
        super.setResult(email);
    }

    public String getStringAt(int slot) throws TimeoutException, FailureMessage {
        try {
            return (String) super.getResult(slot);
        } catch (FailureMessage e) {
            throw e;
        } catch (SerializableException e) {
            throw new RuntimeException(e);
        }

    }

    public String getEmail() throws FailureMessage {
        try {
            return getStringAt(0);
        } catch (TimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object getResult(int slot) throws TimeoutException, FailureMessage {
        return getStringAt(slot);
    }

}

/*
 * Holds the name string delivered by onName and returns it by slot; getFirstString reads slot 0.
 * FailureMessage and InvalidEmailException pass through unchanged, and other
 * SerializableExceptions become RuntimeException. getFirstString also turns a TimeoutException
 * into a RuntimeException.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class StringLookup extends AbstractIndex
    implements NameCallback {

    @Override
    public void onName(String owner) {
        super.setResult(owner);
    }

    public String getStringAt(int slot)
        throws TimeoutException, FailureMessage, InvalidEmailException {
        try {
            return (String) super.getResult(slot);
        } catch (FailureMessage e) {
            throw e;
        } catch (InvalidEmailException e) {
            throw e;
        } catch (SerializableException e) {
            throw new RuntimeException(e);
        }

    }

    public String getFirstString() throws FailureMessage, InvalidEmailException {
        try {
            return getStringAt(0);
        } catch (TimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object getResult(int slot)
        throws TimeoutException, FailureMessage, InvalidEmailException {
        return getStringAt(slot);
    }

}

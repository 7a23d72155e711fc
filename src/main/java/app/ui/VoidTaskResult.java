/*
 * Marks completion when done is called and reports it through getVoidAt. FailureMessage is
 * rethrown, and any other SerializableException is wrapped in a RuntimeException. The Void result
 * carries no value.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class VoidTaskResult extends AbstractIndex
    implements DoneCallback {

    @Override
    public void done() {
        super.setCompleted();
    }

    public Void getVoidAt(int slot)
        throws TimeoutException, FailureMessage {
        try {
            return (Void) super.getResult(slot);
        } catch (FailureMessage e) {
            throw e;
        } catch (SerializableException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object getResult(int slot)
        throws TimeoutException, FailureMessage {
        return getVoidAt(slot);
    }

}

/*
 * Marks the result complete when reset is called and reports it through getVoidAt. ServerMessage
 * and FailureMessage are rethrown, and any other SerializableException becomes a RuntimeException.
 * The result is cast to Void, so a returned value can only be null.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class VoidResultHolder extends AbstractIndex
    implements ResetCallback {

    @Override
    public void reset() {
        super.setCompleted();
    }

    public Void getVoidAt(int slot)
        throws TimeoutException, ServerMessage, FailureMessage {
        try {
            return (Void) super.getResult(slot);
        } catch (ServerMessage e) {
            throw e;
        } catch (FailureMessage e) {
            throw e;
        } catch (SerializableException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public Object getResult(int slot)
        throws TimeoutException, ServerMessage, FailureMessage {
        return getVoidAt(slot);
    }
}

/*
 * Marks completion when save is called and reports it through getVoidAt. ServerMessage is
 * rethrown, and any other SerializableException is wrapped in a RuntimeException. The Void result
 * carries no value.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class VoidResultList extends AbstractIndex
    implements SaveCallback {

    @Override
    public void save() {
        super.setCompleted();
    }

    public Void getVoidAt(int slot)
        throws TimeoutException, ServerMessage {
        try {
            return (Void) super.getResult(slot);
        } catch (ServerMessage e) {
            throw e;
        } catch (SerializableException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object getResult(int slot)
        throws TimeoutException, ServerMessage {
        return getVoidAt(slot);
    }

}

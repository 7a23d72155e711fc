/*
 * Collects a Relation array delivered through the ItemsCallback and returns it by slot.
 * FailureMessage is rethrown unchanged and any other SerializableException becomes a
 * RuntimeException, so callers see only FailureMessage and TimeoutException.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class ArrayResultList extends AbstractIndex<Relation[]> implements ItemsCallback {

    @Override
    public void onItems(Relation[] array) {
        super.setResult(array);
    }

    public Relation[] getArrayAt(int slot) throws TimeoutException, FailureMessage {
        try {
            return super.getResult(slot);
        } catch (FailureMessage e) {
            throw e;
        } catch (SerializableException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public Relation[] getResult(int slot) throws TimeoutException, FailureMessage {
        return getArrayAt(slot);
    }

}

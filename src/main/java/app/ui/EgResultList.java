/*
 * Stores the element key passed to onGroupChanged as a result and returns it through getEgAt, or
 * getFirstEg for slot 0. A SerializableException becomes a RuntimeException, and getFirstEg also
 * wraps TimeoutException, so getFirstEg declares no checked exception.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class EgResultList extends AbstractIndex
    implements GroupUpdatable {

    public ElementKey getEgAt(int slot) throws TimeoutException {
        try {
            return (ElementKey) super.getResult(slot);
        } catch (SerializableException e) {
            throw new RuntimeException(e);
        }
    }

    public ElementKey getFirstEg() {
        try {
            return getEgAt(0);
        } catch (TimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onGroupChanged(ElementKey eg) {
        super.setResult(eg);
    }

    @Override
    public Object getResult(int slot)
        throws TimeoutException {
        return getEgAt(slot);
    }

}

/*
 * Holds the string delivered by onString and returns it by slot. Any SerializableException from
 * the base lookup becomes a RuntimeException, so only TimeoutException is declared.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class StringResultList
    extends AbstractIndex implements StringCallback {

    @Override
    public void onString(String word) {
        super.setResult(word);
    }

    public String getStringAt(int slot) throws TimeoutException {
        try {
            return (String) super.getResult(slot);
        } catch (SerializableException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public Object getResult(int slot) throws TimeoutException {
        return getStringAt(slot);
    }

}

package app.ui;

import java.util.concurrent.TimeoutException;

public class EgResultHolder extends AbstractIndex
    implements EgPairListener {

    private ElementKey storedEg; //store eg

    public ElementKey getEgAt(int slot) throws TimeoutException, InvalidFileNameException {
        try {
            // InvalidFileNameException is rethrown as is so callers can handle it; any other
            // serialized failure is wrapped unchecked.
            return (ElementKey) super.getResult(slot);
        } catch (InvalidFileNameException e) {
            throw e;
        } catch (SerializableException e) {
            throw new RuntimeException(e);
        }
    }

    public ElementKey getEg() throws InvalidFileNameException {
        try {
            return getEgAt(0);
        } catch (TimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * You can obtain the store eg after having fetched
     * the root eg by calling {@link #getEg()}
     * 
     * @return
     */
    public ElementKey getStoredEg() throws InvalidFileNameException {
        try {
            // The result is read only to wait for onEgPair, which sets storedEg before publishing
            // the root.
            getEgAt(0);//blocks until root eg is loaded too
            //and is then subsequently set in
            //onEgPair()
        } catch (TimeoutException e) {
            throw new RuntimeException(e);
        }
        return storedEg;
    }

    @Override
    public void onEgPair(ElementKey rootEg, ElementKey store) {
        // Assigned before setResult, so a reader woken by the root result already sees the stored
        // value.
        this.storedEg = store;
        super.setResult(rootEg);
    }

    @Override
    public Object getResult(int slot) throws TimeoutException, InvalidFileNameException {
        return getEgAt(slot);
    }

}

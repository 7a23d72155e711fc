package app.ui;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * This is a ResourceBundle with a mapping from the key to itself.
 */
public class MessageBundle extends ResourceBundle {

    @Override
    public Enumeration<String> getKeys() {
        throw new InternalStateException();
    }

    @Override
    protected Object handleGetObject(String key) {
        return key;
    }

}

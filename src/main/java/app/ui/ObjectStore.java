package app.ui;

import java.io.IOException;

/**
 * Named records of the client's local settings.
 */
public interface ObjectStore {

    void setRecord(String name, AbstractRecord2 value);

    <T extends AbstractRecord2> T getRecord(String name);

    void put(String name, Object value);

    /** @return the value stored under the name, or null when there is none */
    <T> T get(String name);

    void close() throws IOException;
}

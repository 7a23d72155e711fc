package app.ui;

/**
 * Query only once isAvailable returns true. Use hasProperty to check a key before reading it.
 */
public interface PropertyStore2 {
    /**
     * @param key key of the property
     * @return true if the key exist in the properties, false otherwise
     */
    public boolean hasProperty(String key);

    /**
     * @return true if the property store has been already loaded and can be queried, false otherwise
     */
    public boolean isAvailable();


    public long getLongValue(String key);

}

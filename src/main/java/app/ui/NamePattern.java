package app.ui;

/**
 * Describes predicate to test a name.
 */
public interface NamePattern {
    
    /**
     * Tests a name.
     * @param name a String
     * @return a boolean
     */
    boolean matches(String name);
}

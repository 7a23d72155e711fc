package app.ui;

/**
 * Self test of a file-system integration: one labelled check per index.
 */
public interface TestHarness {
    String[] getLabels();

    /**
     * Runs the check at index i and tells whether it passed.
     */
    boolean getResult(int i);
}

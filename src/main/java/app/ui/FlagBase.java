package app.ui;

/**
 * Base type of the builders that submit complaints about nodes.
 */
public abstract class FlagBase {
}

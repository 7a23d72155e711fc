package app.ui;

/**
 * Options for creating the block records of a file read.
 */
public class ReadOptions {
}

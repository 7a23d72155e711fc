package app.ui;

/**
 * Signals that a piece is already complete, so no further block requests are taken for it.
 */
@SuppressWarnings("serial")
public class PieceCompleteException extends Exception {
}

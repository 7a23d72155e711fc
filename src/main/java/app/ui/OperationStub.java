package app.ui;

/**
 * Piece handler that ignores all calls.
 */
public class OperationStub extends AbstractPieceHandler {
    @Override
    public void handle(CancellableMonitor monitor, OwnerSlot slot, PieceHash hash, Piece piece, Block[] blocks, long time) {
    }
}

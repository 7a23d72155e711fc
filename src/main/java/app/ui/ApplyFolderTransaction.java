package app.ui;

/**
 * Record of type code 212, as MessageFactory2 creates it when reading.
 */
public class ApplyFolderTransaction extends AbstractRecord2 {

    @Override
    public short getType() {
        return 212;
    }
}

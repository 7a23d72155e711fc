package app.ui;

/**
 * Record of type code 166, as MessageFactory2 creates it when reading.
 */
public class GroupPostingsOperation extends AbstractRecord2 {

    @Override
    public short getType() {
        return 166;
    }
}

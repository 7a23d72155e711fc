package app.ui;

/**
 * Record of type code 262, as MessageFactory2 creates it when reading.
 */
public class RemoveBusinessGroupMemberTransaction extends AbstractRecord2 {

    @Override
    public short getType() {
        return 262;
    }
}

package app.ui;

/**
 * Record of type code 259, as MessageFactory2 creates it when reading.
 */
public class RemoveRoleMembersTransaction extends AbstractRecord2 {

    @Override
    public short getType() {
        return 259;
    }
}

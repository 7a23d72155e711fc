package app.ui;

/**
 * Record of type code 256, as MessageFactory2 creates it when reading.
 */
public class EditRoleElementTransaction extends AbstractRecord2 {

    @Override
    public short getType() {
        return 256;
    }
}

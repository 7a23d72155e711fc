package app.ui;

/**
 * Registers a newly created group and initializes its clearances once the transaction completes.
 */
public class CreateGroupCallback implements ResultHandler {

    private final Room group;

    public CreateGroupCallback(Room group) {
        this.group = group;
    }

    @Override
    public void handleEvent(Transaction source, ServiceException e) {
        // failures are ignored
    }

    @Override
    public void handleCompletion(Transaction source) {
        try {
            group.getExternalMembers().refresh(group.getHost(), group);
        } catch (Throwable e) {
            CreateGroupTransaction2.log.error("Unable to register and to init clearances for a group ", e);
        }
    }

}

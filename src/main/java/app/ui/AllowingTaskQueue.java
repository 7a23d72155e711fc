package app.ui;

/**
 * Queue that specifies whether the initial synchronization need of the folder on which it operates 
 * on has already been completed.
 */
class AllowingTaskQueue extends TaskQueue5 {

    /**
     * the initial synchronization with all members in the group has been done
     */
    private boolean allowed;

    public AllowingTaskQueue() {
        allowed = false;
    }

    /**
     * @return {@link #allowed}
     */
    public boolean isAllowed() {
        return allowed;
    }

    /**
     * @param allowed
     */
    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    @Override
    public boolean tryFinish() {
        // allowed is set only after the base queue finishes.
        if (super.tryFinish()) {
            allowed = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean isFinished() {
        // Finished only after the initial share is allowed, so a base finish alone is not enough.
        return super.isFinished() && allowed;
    }

    @Override
    public void reset() {
        super.reset();
        // A reset requires the initial share to run again.
        setAllowed(false);
    }

}

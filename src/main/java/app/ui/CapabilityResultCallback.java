/*
 * Completes a shared future with a user-management implementation picked from the result of an
 * asynchronous capability check, or with the check's failure.
 */
package app.ui;

class CapabilityResultCallback implements FutureCallback<Boolean>
{
    final ValueFuture future;
    final LazyUserManagement   owner;

    CapabilityResultCallback(LazyUserManagement owner, ValueFuture future)
    {
        this.owner = owner;
        this.future = future;
    }

    @Override
    public void onSuccess(Boolean result)
    {
        // False selects RoofUserManagement and true selects SimpleUserManagement; both are built
        // from the owner's capabilities.
        if (result == false)
        {
            future.set(new RoofUserManagement(owner.capabilities));
        } else
        {
            future.set(new SimpleUserManagement(owner.capabilities));
        }
    }

    @Override
    public void onFailure(Throwable t)
    {
        future.setException(t);
    }
}

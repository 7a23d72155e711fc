/*
 * Swallows lookup failures for records that were deleted or never existed, as
 * VersionedFile.loadKey needs when it rewrites record keys; every other ElementException escapes
 * to the caller.
 */
package app.ui;

import lombok.SneakyThrows;

class RecordErrorHandler implements ErrorHandler{
    final VersionedFile owner;

    RecordErrorHandler(VersionedFile o) {
        owner = o;

    }

    @Override
    @SneakyThrows
    public void onError(ElementKey referencePointer, ElementException e) {
        try {
            // Rethrowing sorts the exception by type; @SneakyThrows lets any other kind leave
            // undeclared.
            throw e;
        }
        catch (ElementDeletedException e1) {
            assert referencePointer.equals(e1.getMachineId()) : referencePointer + ", " + e + ", " + e.getMachineId();
            // missing records are ignored
        }
        catch (ElementNeverExistedException e1) {
            assert referencePointer.equals(e1.getMachineId()) : referencePointer + ", " + e + ", " + e.getMachineId();
            // missing records are ignored
        }
    }
}

/*
 * Completes an attribute request for a file item: success stores the attributes, failure logs a
 * warning, and both paths clear updatePending.
 */
package app.ui;

import com.lanladex.roof.fileio.FileAttributes;

class FileAttributesCallback implements FutureCallback<Object>
{
    final AbstractFileItem3 node;

    FileAttributesCallback(AbstractFileItem3 node)
    {
        this.node = node;
    }

    public void onAttributes(FileAttributes fileAtts)
    {
        node.setAttributes(fileAtts);
        node.updatePending.set(false);
    }

    @Override
    public void onFailure(Throwable e)
    {
        AbstractFileItem3.log.warn("Could not get file attributes for " + node.itemKey, e);
        node.updatePending.set(false);
    }

    @Override
    public void onSuccess(Object o)
    {
        // The result is cast to FileAttributes; any other type throws ClassCastException.
        onAttributes((FileAttributes) o);
    }
}

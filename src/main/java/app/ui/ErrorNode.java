/*
 * Leaf tree node that exists to show an ErrorDetail2 as its badge; it has no name, and sorting,
 * refresh and release do nothing.
 */
package app.ui;

public class ErrorNode extends TreeNode2
{
    private final ErrorDetail2 error;

    public ErrorNode( GroupTreeController controller, ErrorDetail2 error )
    {
        super( controller, true, false );
        this.error = error;
    }

    @Override
    public ErrorDetail2 getBadge()
    {
        return error;
    }

    @Override
    public String getName()
    {
        return null;
    }

    @Override
    public void applySortOrder( SortOrder sortOrder, boolean deep )
    {
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public void releaseResources()
    {
    }

    @Override
    public boolean equals( Object object )
    {
        // Equal only when both wrap the same ErrorDetail2 object, since that class keeps identity
        // equality; hashCode agrees by using the error's hash.
        return object instanceof ErrorNode && ((ErrorNode)object).error.equals( error );
    }

    @Override
    public int hashCode()
    {
        return error.hashCode();
    }
}

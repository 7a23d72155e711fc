/*
 * Display-name field for the account page, edited as trimmed text and stored on the account as a
 * FileName2. An empty value is accepted and clears the display name. Any other value must build a
 * valid FileName2, and a failure becomes a UserException that carries the text.
 */
package app.ui;

class DisplayNameField extends AbstractStringProperty {

	final AccountPreferencesPage page;

	DisplayNameField( AccountPreferencesPage page, String title, int maxlength ) {
		super( page, title, maxlength );
		this.page = page;
	}

    @Override
    protected String readFrom(StorageNode account)
    {
        // Without a description source, the field value is null.
        FileName2 dn = account.getDescriptionSource();
        return dn != null ? dn.getString() : null;
    }
    
    @Override
    protected String convert( String value ) throws UserException
    {
        value = value.trim();
        
        // The name is built here only to validate it; the trimmed string, not the FileName2, is
        // returned as the parsed value.
        if(! "".equals(value)) //$NON-NLS-1$
            toName( value );
        
        return value;
    }
    
    
    @Override
    protected void writeTo( String value, StorageNode node) throws UserException
    {
        FileName2 name = null;
        
        // Empty text leaves name as null, so setDisplayName receives null.
        if(! "".equals(value)) //$NON-NLS-1$
            name = toName( value );
        
        node.setDisplayName(name);
    }


    private FileName2 toName( String value ) throws UserException
    {
        try
        {
            return new FileName2( value );
        }
        catch( InvalidFileNameException e )
        {
            throw new UserException( 
                    Messages.getString("Error.EditableNameFacade.SaveName", value), e, false ); //$NON-NLS-1$
        }
    }
    
    @Override
    protected Object parseValue(Object value) throws UserException
    {
	return convert((String)value);
    }
}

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
        DisplayName dn = account.getDisplayName();
        return dn != null ? dn.getString() : null;
    }
    
    /**
     * Input is trimmed. An empty value is allowed and means no display name; anything else must
     * form a valid DisplayName.
     */
    @Override
    protected String convert( String value ) throws FeedbackException
    {
        value = value.trim();
        
        if(! "".equals(value)) //$NON-NLS-1$
            toName( value );
        
        return value;
    }
    
    
    @Override
    protected void writeTo( String value, StorageNode node) throws FeedbackException
    {
        // An empty string clears the display name by setting null.
        DisplayName name = null;
        
        if(! "".equals(value)) //$NON-NLS-1$
            name = toName( value );
        
        node.setDisplayName(name);
    }


    private DisplayName toName( String value ) throws FeedbackException
    {
        try
        {
            return new DisplayName( value );
        }
        catch( InvalidFileNameException e )
        {
            throw new FeedbackException( 
                    Messages2.getString("Error.EditableNameFacade.SaveName", value), e, false ); //$NON-NLS-1$
        }
    }
    
    @Override
    protected Object parseValue(Object value) throws FeedbackException
    {
	return convert((String)value);
    }
}

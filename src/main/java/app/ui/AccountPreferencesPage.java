/*
 * Builds the account settings page as an ordered list of fields, and writes the edited profile
 * values back to the account on save. The constructor adds the fields in display order. It also
 * keeps the country, time and marker fields in members, because save reads those three directly
 * after the base save has run. Save sends the same time, marker index and country to the account
 * with updateProfile and then copies them into the account's group record, so both hold matching
 * values.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountPreferencesPage extends ConfigGroup
{
    private final StorageNode account;
    private UserSettings settings;
    private AbstractTimeProperty infoField;
    private ListChoiceSetting<String> optionField;
    private ListChoiceSetting<CountryCode> typeField;

    /**
     * The order of the addField calls sets the field order on the page; the country, time and
     * marker fields are also assigned to members here so that save can read them.
     */
    public AccountPreferencesPage( UserSettings settings, StorageNode account )
    {
        super( Messages.getString("PreferencesSelectorFacade.2") ); //$NON-NLS-1$
        this.account = account;
        this.settings = settings;
        addField(createUsernameField());
        this.typeField = createTypeField();
        addField(this.typeField);
        addField(createDisplayNameField());
        this.infoField = createInfoField();
        addField(this.infoField);
        addField(createDescriptionField());
        this.optionField = createOptionField();
        addField(this.optionField);
        addField(createTagsField());
        addField(createLocationField());
        addField(createStatusField());
    }

    public  StorageNode getAccount()
    {
        return this.account;
    }

    @Override
    public void save() throws UserException
    {
        // The base save runs first, so if it throws, the profile values below are neither read nor
        // written.
        super.save();
        try 
        {
            long time = this.infoField.getTimeMillis();
            // The marker is stored as its position in the marker list, not as its text, narrowed
            // to a byte.
            byte option = (byte) this.optionField.getSelectedIndex();
            CountryCode country = this.typeField.getValue();
            // The account is updated before its record is given the same three values; an
            // ItemException raised anywhere in this block is rethrown as a UserException that
            // wraps it.
            getAccount().updateProfile(time, option, country);
            GroupRecord record = getAccount().getRecord();
            record.setTimeMillis(time);
            record.setOption(option);
            record.setCountry(country);
        }
        catch( ItemException e )
        {
            throw new UserException( e );
        }
    }
    
    /**
     * Creates a property for the account username.
     */
    private Property<String> createUsernameField()
    {
        return new AccountNameField(this, Messages.getString("NewAccountPage2.15"), 8);
    }

    /**
     * Creates a property for the account display name.
     */
    private Property<String> createDisplayNameField()
    {
        return new DisplayNameField(this, Messages.getString("NameFacade.1"), 2048); //$NON-NLS-1$
    }

    /**
     * Creates a property for the account description.
     */
    private Property<String> createDescriptionField()
    {
        return new DescriptionProperty( this, Messages.getString("DescriptionFacade.0"), 2048); //$NON-NLS-1$
    }
    
    private AbstractTimeProperty createInfoField()
    {
        return new TimeValueProperty( this, Messages.getString("UserInfoEditor.1") + ":", 2048 ); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    private Property<String> createLocationField()
    {
        return new CreationDateProperty( this, Messages.getString("UserInfoEditor.3") + ":", 8 ); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private Property<String> createTagsField()
    {
        return new TagsProperty( this, Messages.getString("dialog.Tags") + ":", 2048 ); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private ListChoiceSetting<CountryCode> createTypeField()
    {
        // The countries are copied into a new ArrayList, so the field gets a resizable list
        // separate from the array returned by getAllCountries.
        List<CountryCode> types = new ArrayList<CountryCode>();
        types.addAll( Arrays.asList( CountryCode.getAllCountries() ) );
        return new EnumProperty( this, Messages.getString("UserInfoEditor.0") + ":", 0, types ); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    private ListChoiceSetting<String> createOptionField() 
    {
        // Arrays.asList gives a fixed-size list backed by the marker array; the selected index in
        // this list is what save stores as the option byte.
        List<String> markers = Arrays.asList( MarkerTable.markers );
        return new StringListProperty( this, Messages.getString("UserInfoEditor.2") + ":", 0, markers ); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    private final Property<String> createStatusField() {
        // Unlike the other fields, this one is built from the account session's node space and the
        // user settings rather than from this page.
        return new EmailAccountPage( this.account.getSession().getNodeSpace(), Messages.getString("NewAccountPage2.18"), 2048, this.settings ); //$NON-NLS-1$
    }

}

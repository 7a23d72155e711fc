/*
 * Builds the language menu with one action per supported locale, in list order, each bound to this
 * menu's parent context, selection source and its own locale.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;

public class MultiTaskList extends MenuCommandModel
{
    @Override
    public MenuCommandModel configure ( BrowserContext parentContext, ViewContext parentSelection )
    {
        // The menu is registered under the language action id.
        return super.configure( parentContext, ActionIdentifiers.LANGUAGE, parentSelection );
    }


    @Override
    public List<MenuAction> loadItems ()
    {
        MenuAction[] items = new MenuAction[LocaleConstants.SUPPORTED_LOCALES_D.length];
        for ( int i = 0; i < LocaleConstants.SUPPORTED_LOCALES_D.length; i++ )
        {
            items[i] = new LanguageAction().withLocale( getParentContext(), getSelectionSource(),
                    LocaleConstants.SUPPORTED_LOCALES_D[i] );
        }
        return Arrays.asList( items );
    }


    @Override
    public MenuAction bindContext ( BrowserContext parentContext, ViewContext parentSelection )
    {
        // Binding a context reconfigures this model and returns what configure gives back.
        return configure( parentContext, parentSelection );
    }
}

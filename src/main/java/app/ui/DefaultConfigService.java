/*
 * Supplies a fixed table of key-combination strings through numbered getters. Each method takes no
 * input and returns a constant: either an '@' followed by modifiers and a key joined with '+',
 * such as @Ctrl+Shift+N or @Alt+F4, or an empty string. The class holds no state, so the getters
 * can be called in any order, from any thread, and always give the same value. Callers reach each
 * entry by its method name from ConfigService, so the order of declarations here carries no
 * meaning.
 */
package app.ui;

public class DefaultConfigService implements ConfigService
{
    @Override
    public String getInfoText01()
    {
        return "@Ctrl+N";
    }

    @Override
    public String getInfoText02()
    {
        // Entries without a key combination return an empty string rather than null, so a caller
        // can test the length or concatenate without a null check.
        return "";
    }

    @Override
    public String getInfoText03()
    {
        return "";
    }

    @Override
    public String getInfoText43()
    {
        // getInfoText43 is declared between 03 and 04, and 14 and 15 come last after 44; since
        // lookup is by name, reordering these methods changes nothing.
        return "@Ctrl+L";
    }

    @Override
    public String getInfoText04()
    {
        return "@Ctrl+D";
    }

    @Override
    public String getInfoText05()
    {
        return "@Ctrl+E";
    }

    @Override
    public String getInfoText06()
    {
        return "";
    }

    @Override
    public String getInfoText07()
    {
        return "";
    }

    @Override
    public String getInfoText08()
    {
        return "@F2";
    }

    @Override
    public String getInfoText09()
    {
        return "@Delete";
    }

    @Override
    public String getInfoText10()
    {
        return "@Ctrl+Shift+N";
    }

    @Override
    public String getInfoText11()
    {
        return "";
    }

    @Override
    public String getInfoText12()
    {
        return "";
    }

    @Override
    public String getInfoText13()
    {
        return "";
    }

    @Override
    public String getInfoText16()
    {
        return "";
    }

    @Override
    public String getInfoText17()
    {
        return "@Ctrl+X";
    }

    @Override
    public String getInfoText18()
    {
        return "@Ctrl+Shift+C";
    }

    @Override
    public String getInfoText19()
    {
        return "@Ctrl+C";
    }

    @Override
    public String getInfoText20()
    {
        return "@Ctrl+V";
    }

    @Override
    public String getInfoText21()
    {
        return "@Ctrl+A";
    }

    @Override
    public String getInfoText22()
    {
        return "@F12";
    }

    @Override
    public String getInfoText23()
    {
        return "@F6";
    }

    @Override
    public String getInfoText24()
    {
        return "@F7";
    }

    @Override
    public String getInfoText25()
    {
        return "@F5";
    }

    @Override
    public String getInfoText26()
    {
        return "@Ctrl+F10";
    }

    @Override
    public String getInfoText27()
    {
        return "@Ctrl+F9";
    }

    @Override
    public String getInfoText28()
    {
        // The arrow keys are spelled ARROW_RIGHT, ARROW_LEFT and ARROW_UP, uppercase with an
        // underscore, unlike the mixed-case Ctrl, Shift, Alt and Delete used in the other values.
        return "@Alt+ARROW_RIGHT";
    }

    @Override
    public String getInfoText29()
    {
        return "@Alt+ARROW_LEFT";
    }

    @Override
    public String getInfoText30()
    {
        return "@Alt+ARROW_UP";
    }

    @Override
    public String getInfoText31()
    {
        return "";
    }

    @Override
    public String getInfoText32()
    {
        return "";
    }

    @Override
    public String getInfoText33()
    {
        return "";
    }

    @Override
    public String getInfoText34()
    {
        return "@F1";
    }

    @Override
    public String getInfoText35()
    {
        return "";
    }

    @Override
    public String getInfoText36()
    {
        return "";
    }

    @Override
    public String getInfoText37()
    {
        return "";
    }

    @Override
    public String getInfoText38()
    {
        return "@F8";
    }

    /**
     * getInfoText38 and getInfoText39 share F8, the second adding Ctrl, just as getInfoText23 and
     * getInfoText40 share F6.
     */
    @Override
    public String getInfoText39()
    {
        return "@Ctrl+F8";
    }

    @Override
    public String getInfoText40()
    {
        return "@Ctrl+F6";
    }

    @Override
    public String getInfoText41()
    {
        return "@Alt+F4";
    }

    @Override
    public String getInfoText42()
    {
        return "";
    }

    @Override
    public String getInfoText44()
    {
        return "@Ctrl+Shift+S";
    }

    @Override
    public String getInfoText14()
    {
        return "@Ctrl+Shift+U";
    }

    @Override
    public String getInfoText15()
    {
        return "@Ctrl+Shift+Y";
    }
}

/*
 * Checked exception with no state or constructors beyond the default one.
 */
package app.ui;

@SuppressWarnings("serial")
public class SyncException2 extends Exception
{

}

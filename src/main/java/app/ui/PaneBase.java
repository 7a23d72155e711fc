/*
 * Empty RefreshController base for panes whose listener is a RefreshListener2.
 */
package app.ui;

public class PaneBase extends RefreshController<RefreshListener2>
{
	
}

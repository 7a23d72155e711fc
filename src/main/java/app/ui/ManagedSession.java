/*
 * Session contract: a key, config, a refreshable quota state, change listeners and an access
 * descriptor.
 */
package app.ui;

public interface ManagedSession extends Node3, StorageProvider2 {
	
	ElementKey getKey();
	
	Seed getConfig();
	
	AbstractQuota getState();
	
	AbstractQuota refreshState();

	void addListener(ChangeListener listener);

	void removeListener(ChangeListener listener);
	
	AccessProvider getDescriptor();

	SelectableNode getSelectableNode();

}

/*
 * Declares what an implementer exposes: an owner, a name, member purchases, storage settings, a
 * task state, and a setter for a callback row.
 */
package app.ui;

import java.util.List;

public interface FacadeSource {
	public QuotaGroup getOwner();
	
	public String getName();
	
	public List<Purchase> getMembers();
	
	public GroupStorageDetails getSettings();
	
	public void setCallback(ActivationCode row);
	
	public TaskState getState();
	
}

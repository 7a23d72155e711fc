/*
 * Pending-edit states of a user entry; commit deletes, updates or creates by state.
 */
package app.ui;

public enum UserChangeType
{
	DELETED, CHANGED, INVITED, ADDED, UNMODIFIED
}

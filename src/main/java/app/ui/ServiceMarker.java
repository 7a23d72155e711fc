/*
 * Marker interface that adds no members to RefreshListener2.
 */
package app.ui;

public interface ServiceMarker extends RefreshListener2 {
	
}

package app.ui;

/**
 * Discrete values for different group types...
 * 
 * GroupType.PUBLIC
 * GroupType.PRIVATE
 * ...
 *
 */
public enum GroupType {

	/**
	 * Constant order gives each ordinal, so adding constants in the middle shifts them.
	 */
	PUBLIC, 
	PRIVATE,
	BUSINESS,
	
}

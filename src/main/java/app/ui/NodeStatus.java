package app.ui;

/**
 * Filter status of a node in the preview tree.
 * Included folders start as OTHER_INCLUDE_FOLDER_UNDECIDED and become
 * grayed or non-grayed once the status of their children is known.
 */
public enum NodeStatus {
	MANUAL_EXCLUDE_FOLDER, // folder matched by a rule for exactly this folder's tree
	/**
	 * File matched by a rule for exactly this file's path.
	 */
	MANUAL_EXCLUDE_FILE,
	/**
	 * Excluded by some rule other than this folder's own override.
	 */
	OTHER_EXCLUDE_FOLDER,
	OTHER_EXCLUDE_FILE,
	OTHER_INCLUDE_FOLDER_NON_GRAYED, // all children are included
	OTHER_INCLUDE_FILE,
	OTHER_INCLUDE_FOLDER_GRAYED, // at least one child is not included
	OTHER_INCLUDE_FOLDER_UNDECIDED, // children not evaluated yet
}

/*
 * Separates a figure for total space from one for free space.
 */
package app.ui;

enum SpaceType {
	TOTAL, FREE
}

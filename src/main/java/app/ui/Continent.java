/*
 * Two-letter codes for the seven continents, in alphabetical order.
 */
package app.ui;

public enum Continent {
	AF, AN, AS, EU, NA, OC, SA;
}

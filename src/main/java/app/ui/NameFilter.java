/*
 * Contract with a per-name boolean test and an isDone query.
 */
package app.ui;

interface NameFilter {

	boolean filter(String name);

	boolean isDone();

}

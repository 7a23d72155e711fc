package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Filters inaccessible items for File System Interface.
 * 
 */
public class ItemFilter6 {

	/**
	 * Copies the input list and removes items which are empty (according to their current cached state)
	 * or items which are not accessible in the current filestore state.
	 * 
	 * @return copied list containing only the accessible items.
	 */
	static List<AbstractFileItem2> filterItems(final Logger log, CachingFileSystem fileStore, List<? extends AbstractFileItem2> input) throws InterruptedException {
		// Builds a new list; input is left unchanged.
		ArrayList<AbstractFileItem2> result = new ArrayList<AbstractFileItem2>(input.size());
		for (AbstractFileItem2 item : input) {
			boolean accessible = false;
			try {
				// Each item is loaded with a limit of 1000. Failing to load it counts as
				// inaccessible, is logged, and drops the item.
				item.waitFor(1000);
				accessible = fileStore.passesFilters(item);
			} catch (ContentException e) {
				log.info("item empty: " + item, e);
				accessible = false;
			}

			if (accessible) {
				result.add(item);
			}
		}

		return result;
	}

}

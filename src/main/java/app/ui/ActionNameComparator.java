/*
 * Orders menu actions by display name, using a natural-order string comparator for the current
 * locale. The comparator is picked once, when this object is built.
 */
package app.ui;

import java.util.Comparator;
import java.util.Locale;

public class ActionNameComparator implements Comparator {
	
	private Comparator<String> comparator; 
	
	public ActionNameComparator() {
		Locale l = Messages.getCurrentLocale();
		comparator =  NaturalOrder.forLocale(l);
	}

	
	public int compareNames(MenuAction lhs, MenuAction rhs) {
		String sl = lhs.getDisplayName();
		String sr = rhs.getDisplayName();
		return comparator.compare(sl, sr);
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareNames ((MenuAction) lhs, (MenuAction) rhs); 
	}

}

/*
 * Exception holding the throwables recorded for each element; getMessage prints one line per
 * element and throwable pair with the element and the throwable's full stack trace.
 */
package app.ui;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

public class ModifiedElementsException extends ServiceException {
	public Map<Element2, List<Throwable>> elements;
	public ModifiedElementsException(Map<Element2, List<Throwable>> elements) {
		this.elements = elements;
	}
	
	@Override
	public String getMessage() {
		String msg = "Modified elements: ";
		for(Element2 elem : elements.keySet()) {
			for(Throwable problem : elements.get(elem)) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				problem.printStackTrace(pw);
				// With an empty map the message is just the prefix.
				msg = msg + "\n" + elem.toString() + " was retrieved at " + sw.toString();
			}
		}
		return msg;
	}
}

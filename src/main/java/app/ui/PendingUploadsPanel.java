/*
 * Status block titled Uploads that renders the queue handler's running transfers as HTML: a bold
 * heading, then one list item per task with its text and percent, or 0 when there are none.
 */
package app.ui;

import java.util.Set;

public class PendingUploadsPanel extends AbstractStatusBlock {
	
	private CacheSession queue;

	public PendingUploadsPanel(CacheSession queue) {
		super("Uploads");
		this.queue = queue;
	}

	@Override
	public String getContent() {
		String result = "";
		Set<Task3> items = queue.getHandler().getRunningTransfers();
		result += "<strong>Pending Uploads:</strong> ";
		
		if (items.size() > 0){
			result += "<ul>";
			for (Task3 downloadJob: items) {
				result += "<li>" + downloadJob  + ", " +  downloadJob.getPercentText() + "</li>";
			}
			result += "</ul>";
		}else{
			result += "0";
		}

		return result;
	}
}

package app.ui;

/**
 * Sends a batch of links, signed by the given sender, as one ArrayMessage on the connection; the
 * reply or failure goes to the item.
 */
public class PagedRequestHandler implements LinkListener2 {
	private final Connection connection;

	public PagedRequestHandler(Connection connection) {
		this.connection = connection;
	}

	@Override
	public void onLinks(PreparableMessage item, Link2[] links, AccessProvider from) {
		connection.send(new ArrayMessage(links, from), item);
	}
}

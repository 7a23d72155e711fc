package app.ui;

/**
 * Looks up a member in the room's external members and clears the node's filter if it is found.
 */
class GroupClearanceLoader {

	private final Group2 node;
	private final Session2 model;
	private final SessionContext clearance;
	final ContactRequest owner;

	public GroupClearanceLoader(ContactRequest owner, Group2 node, Session2 model) {
		this.owner = owner;
		this.node = node;
		clearance = node.getGroupInfo().getSession();
		this.model = model;
	}

	/**
	 * Any exception is logged and swallowed; when it fails, the filter stays unchanged.
	 */
	public void loadClearance(ElementKey offer) {
		try {
			Room room = model.getNodeSpace().getRoom();
			// Clears the filter only if the member is found.
			if (room.getExternalMembers().fetchClearances(clearance.getExchangeHub(), room, new KeyPair(node.getRawKey(), offer)) != null) {
				node.invalidateCache();
			}
		} catch (Exception ex) {
			//The exception occured during browsing of a clearance list: we log the exception but take no further action
			ContactRequest.log.error("Unable to load group clearance list ", ex);
		}
	}

}

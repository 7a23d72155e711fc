package app.ui;

/**
 * A search hit: the found link, the link of the folder it lies in (null when the hit is not an
 * item of a folder), and its score.
 */
public class ScoredLink {
	private final Link3 link;
	private final Link3 node;
	int score;

	public ScoredLink(Link3 link, Link3 node) {
		this.link = link;
		this.node = node;
	}

	public Link3 getLink() {
		return link;
	}

	public Link3 getNode() {
		return node;
	}

	public int getScore() {
		return score;
	}
}

/*
 * Image quality levels, each holding a number; DEFAULT holds -1.
 */
package app.ui;

public enum ImageQuality {
	DEFAULT(-1), THUMB(85), REDUCED(75);
	
	private final int quality;

	private ImageQuality(int i) {
		quality = i;
	}
	
	public double getQuality() {
		return quality;
	}
}

package app.ui;

/**
 * The flags are named by letter only; getLevel returns a signed byte.
 */
public interface Preferences {
	public boolean isFlagA();
    public byte getLevel();
	public boolean isFlagC();
	public boolean isFlagD();
	public boolean isFlagB();
}

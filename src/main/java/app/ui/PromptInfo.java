package app.ui;

/**
 * Status item that describes an available update or install.
 */
public interface PromptInfo extends StatusItem {
	/** true iff the item is a mandatory update */
	public boolean isMandatoryUpdate();

	/** name of the component in its displayed form */
	public String getComponentName();

	/** true iff the item should be displayed as update */
	public boolean isUpdate();
}

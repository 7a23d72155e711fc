package app.ui;

import java.util.ArrayList;

/**
 * A group of configurable properties.
 */
public class ConfigGroup extends RefreshController<RefreshListener2> {
	
	
	private String title;
	private String description;
	private ArrayList<Property<?>> fields = new ArrayList<Property<?>>();
	
	public ConfigGroup(String title) {
		this.title = title;
	}
	
	public ConfigGroup(String title, String description) {
		this(title);
		this.description = description;
	}
	
	@Override
	public void setListener(RefreshListener2 listener) {
		super.setListener(listener);
	}

	/**
	 * What is the title of this group of options?
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * What is the description of this group of options?
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Returns the list of options 
	 */
	public final ArrayList<Property<?>> getFields() {
		// Returns the live list, so changes through it also change what save writes.
		return fields;
	}
	
	protected void addField(Property<?> value) {
		fields.add(value);
	}

	public void save() throws UserException {
		// The first property that fails stops the loop; later properties are not saved.
		for (Property<?> property : getFields()) {
			property.save();
		}	
	}
	
}

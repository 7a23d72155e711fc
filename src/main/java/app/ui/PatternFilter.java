/*
 * Editable working copy of a file filter set: include rules, some of which are pattern rules, and
 * exclusion rules, plus a text form of the pattern rules. The text decides the patterns:
 * setPatternText and toFilterData re-parse it and replace every pattern rule while keeping the
 * other rules. createFrom loads a set, derives the active flag and the text, then clears the
 * modified flag that loading set; each mutator sets it again. The data source is used only when
 * building a save task.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;

import javax.annotation.Nonnull;

public class PatternFilter {
	@Nonnull
	private ArrayList<FileFilter2> rules;
	@Nonnull
	private ArrayList<FileFilter2> exclusions;
	@Nonnull
	private StorageProvider dataSource;
	@Nonnull
	private String patternText;

	/**
	 * Set by every mutator through markModified and cleared only at the end of createFrom.
	 */
	private boolean modified;
	/**
	 * New pattern rules take this state when they are parsed.
	 */
	private boolean active;
	private boolean readOnly;

	public static PatternFilter createFrom(FileFilterSet filterData, boolean readOnly) {
		PatternFilter filters = new PatternFilter();

		filters.loadFrom(filterData);
		filters.active = false;
		// active becomes true if any loaded pattern rule is active, and stays false for a set with
		// no patterns.
		for (PatternFileFilter item : filters.getPatterns()) {
			if (item.isActive()) {
				filters.active = true;
				break;
			}
		}
		filters.patternText = filters.buildPatternText();
		// Must come after loadFrom, which marks the filter as modified.
		filters.modified = false;
		filters.readOnly = readOnly;
		return filters;
	}

	public ArrayList<FileFilter2> getNonPatternRules() {
		ArrayList<FileFilter2> additionalRules = new ArrayList<FileFilter2>();

		for (FileFilter2 filter : this.rules)
			if (!(filter instanceof PatternFileFilter))
				additionalRules.add(filter);
		return additionalRules;
	}

	public ArrayList<PatternFileFilter> getPatterns() {
		ArrayList<PatternFileFilter> patternRules = new ArrayList<PatternFileFilter>();
		for (FileFilter2 fileFilter : rules) {
			if (fileFilter instanceof PatternFileFilter)
				patternRules.add((PatternFileFilter) fileFilter);
		}

		return patternRules;
	}

	/**
	 * @param patternstring
	 *            | list of Pattern separated by ; or , use syntax <regex> to specify
	 *            the Pattern
	 */
	private ArrayList<PatternFileFilter> parsePatterns(String patternstring) {
		// Splits on ';' and ',' alike, so a comma inside a regex splits it too; blank pieces are
		// skipped. Names use the piece's index with blanks counted: 'a ; ; <regex>^b' yields
		// 'Pattern 1' with plain pattern 'a' and 'Pattern 3' flagged as regex with pattern '^b'.
		ArrayList<PatternFileFilter> newEntries = new ArrayList<PatternFileFilter>();
		if (!patternstring.equals("")) { // To avoid to add a unnecessary empty
			// entry in the list
			String[] rawPatterns = patternstring.split("[;,]");
			for (int i = 0; i < rawPatterns.length; i++) {
				if (rawPatterns[i].trim().equals(""))
					continue;
				String rawPattern = rawPatterns[i].trim();
				PatternFileFilter newPattern;
				if (rawPattern.startsWith("<regex>")) {
					String cleanPattern = rawPattern.substring("<regex>".length()).trim();
					newPattern = new PatternFileFilter("Pattern " + (i + 1), active, true, (byte) 4, true, cleanPattern);
				} else
					newPattern = new PatternFileFilter("Pattern " + (i + 1), active, true, (byte) 4, false, rawPattern);

				newEntries.add(newPattern);
			}
		}

		return newEntries;
	}

	/**
	 * Replaces the pattern rules with the ones parsed from the given string
	 * 
	 * @param patternStringIn
	 *            | see {@link #parsePatterns(String)}
	 */
	private void updatePatterns(String patternStringIn) {
		// Old pattern rules are removed first, so repeated calls do not pile up duplicates.
		for (PatternFileFilter rule : getPatterns()) {
			PathFilters.removeByName(rule.getName(), rules);
		}
		ArrayList<PatternFileFilter> newEntries = parsePatterns(patternStringIn);
		for (PatternFileFilter newPattern : newEntries) {
			// A name already present in the rules after the removal is made unique by appending '
			// :' and the pattern, for example 'Pattern 1 :*.tmp'.
			if (PathFilters.containsByName(newPattern.getName(), rules)) {
				newPattern.setName(newPattern.getName() + " :" + newPattern.getPattern());
			}
			rules.add(newPattern);
		}
	}

	/**
	 * @param patternString
	 *            list of Pattern separated by " ; ", prefixed with <regex> if it
	 *            is a regular exp.
	 */
	public void setPatternText(String patternString) {
		markModified();
		this.patternText = patternString;
		updatePatterns(this.patternText);
	}

	/**
	 * builds the pattern text from the pattern rules
	 */
	public String buildPatternText() {
		// Every pattern is followed by ' ; ', including the last, and regex patterns get '<regex>'
		// directly in front, for example '*.tmp ; <regex>^b ; '. The trailing separator yields a
		// blank piece that parsePatterns skips, so the text parses back to the same patterns.
		String addedPatherns = "";
		for (PatternFileFilter rule : getPatterns()) {
			if (rule.isFlagged())
				addedPatherns += "<regex>";
			addedPatherns += rule.getPattern() + " ; ";
		}
		return addedPatherns;
	}

	public void setActive(boolean isActive) {
		// Only a real change marks the filter as modified; the new state goes to every pattern
		// rule and to rules parsed later.
		if (this.active != isActive) {
			markModified();
			this.active = isActive;
			for (PatternFileFilter filter : getPatterns())
				filter.setActive(isActive);
		}
	}

	public boolean hasNoExclusions() {
		return exclusions.isEmpty();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void clearExclusions() {
		markModified();
		exclusions.clear();
	}

	/** removes all filters from this, and loads them from the given source */
	public void loadFrom(@Nonnull FileFilterSet filterData) {
		// Both lists are replaced, not appended to. patternText is left untouched, and
		// toFilterData re-parses it, which replaces the loaded pattern rules.
		markModified();
		rules = new ArrayList<FileFilter2>();
		exclusions = new ArrayList<FileFilter2>();

		for (FileFilter2 filter : filterData.getIncludes()) {
			rules.add(filter.copy());
		}

		for (FileFilter2 filter : filterData.getExcludes()) {
			exclusions.add(filter.copy());
		}
	}

	public FileFilterSet toFilterData() {
		// Re-parses the text first, so the pattern rules in the result always match patternText.
		updatePatterns(this.patternText);
		return new FileFilterSet(this.rules, this.exclusions);
	}

	public void writeTo(Location destination, FilterSaver filterSetWriter) throws ServiceException {
		FileFilterSet filterData = toFilterData();
		filterSetWriter.saveFilter(destination, filterData);
	}

	public FilterPreviewFacade createSaveTask() throws UserException {
		// Requires a data source; its name is passed along with the current filter data.
		return new FilterPreviewFacade(dataSource, toFilterData(), dataSource.getName());
	}

	public StorageProvider getDataSource() {
		return dataSource;
	}

	public void setFile(File file) {
		dataSource = new LocalStorageProvider(file, FacadeApplication.getService(EventBus.class), false);
	}

	public void setSourceItem(RemoteNode item) {
		// Only container nodes are supported; any other node, including null, throws a
		// RuntimeException.
		if (item instanceof ContainerNode) {
			dataSource = new LanladexFileSupplier(((ContainerNode) item).getFolder(), null);
		} else {
			throw new RuntimeException("NYI");
		}
	}

	public void setDataSource(StorageProvider dataSource) {
		this.dataSource = dataSource;
	}

	/** Clear reference to file/folder */
	public void clearDataSource() {
		dataSource = null;
	}

	public boolean isModified() {
		return modified;
	}

	public void markModified() {
		modified = true;
	}
}

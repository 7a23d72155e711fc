/*
 * Decides whether a sync entry passes a chain of filters in three tiers: the two built-in filters,
 * then the exclude filters, where the first active match decides alone, then the include filters.
 * Built-in and include tiers combine all their matches and accept when matching filters disagree
 * on isRecursive. acceptsWith also records the deciding filters, which getFilter and getName read
 * afterwards, so those reflect only the most recent call.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nonnull;

public class FilterChain2 implements FilterChain {
	@Nonnull
	private ArrayList<EntryFilter> builtinFilters = new ArrayList<EntryFilter>();

	/**
	 * Filled from the set's includes and checked last.
	 */
	@Nonnull
	private ArrayList<EntryFilter> patternFilters = new ArrayList<EntryFilter>();

	/**
	 * Filled from the set's excludes; the first active match among them decides the result by
	 * itself.
	 */
	@Nonnull
	private ArrayList<EntryFilter> rankedFilters = new ArrayList<EntryFilter>();

	/**
	 * Non-null only when a ranked filter decided the last acceptsWith call; getName compares it
	 * with matchedFilter to tell ranked from global patterns.
	 */
	private EntryFilter priorityFilter;

	private EntryFilter matchedFilter;

	public static FilterChain2 create(String rootFile, FileFilterSet filters) throws FilterException {
		FilterChain2 chain = new FilterChain2();
		chain.addDefaultFilters(rootFile);
		Collection<FileFilter2> includes = filters.getIncludes();

		for (FileFilter2 data : includes) {
			EntryFilter filter = createFilter(data);
			chain.patternFilters.add(filter);
		}

		Collection<FileFilter2> excludes = filters.getExcludes();
		for (FileFilter2 data : excludes) {
			EntryFilter filter = createFilter(data);
			chain.rankedFilters.add(filter);
		}
		return chain;
	}

	public static FilterChain2 createFor(Location source, Location destination, FileFilterSet filters)
			throws FilterException {
		// The root path for RootPathFilter comes from the source if it is a LocalPath, else the
		// destination, else an empty string.
		if (source instanceof LocalPath) {
			String name = ((LocalPath) source).getLocalName();
			return create(name, filters);
		} else if (destination instanceof LocalPath) {
			String name = ((LocalPath) destination).getLocalName();
			return create(name, filters);
		} else {
			return create("", filters);
		}
	}

	private void addDefaultFilters(String localPath) {
		builtinFilters.add(new PermissionFilter());
		builtinFilters.add(new RootPathFilter(localPath));
	}

	@Override
	public boolean accept(SyncItem entry, Path path) {
		return acceptsWith(entry, path, null);
	}

	@Override
	public boolean acceptsWith(SyncItem entry, Path path, EntryFilter withoutFilter) {
		boolean filtersFound = false;
		boolean filterIsFile = true;
		boolean filtersHaveEqualType = true;

		priorityFilter = null;
		matchedFilter = null;

		for (EntryFilter filter : builtinFilters) {
			if (filter.equals(withoutFilter)) {
				continue;
			}
			if (filter.accepts(entry, path)) {
				if (!filtersFound) {
					matchedFilter = filter;
					filtersFound = true;
					filterIsFile = !filter.isRecursive();
					filtersHaveEqualType &= true;
				} else {
					filtersHaveEqualType &= filterIsFile == !filter.isRecursive();
				}
			}
		}
		// If every matching built-in filter agrees, a non-recursive match accepts and a recursive
		// one rejects; mixed matches, for example one of each kind, accept.
		if (filtersFound) {
			if (filtersHaveEqualType) {
				return filterIsFile;
			} else {
				return true;
			}
		}

		// the first matching ranked filter decides on its own
		for (EntryFilter filter : rankedFilters) {
			if (!filter.isActive()) {
				continue;
			}
			if (filter.equals(withoutFilter)) {
				continue;
			}
			if (filter.accepts(entry, path)) {
				priorityFilter = filter;
				matchedFilter = filter;
				// A recursive filter rejects the entry; a non-recursive one accepts it.
				return !filter.isRecursive();
			}
		}

		// Reached only when no built-in filter matched, so the flags still hold their initial
		// values.
		for (EntryFilter filter : patternFilters) {
			if (!filter.isActive()) {
				continue;
			}
			if (filter.equals(withoutFilter)) {
				continue;
			}
			if (filter.accepts(entry, path)) {
				if (!filtersFound) {
					matchedFilter = filter;
					filtersFound = true;
					filterIsFile = !filter.isRecursive();
					filtersHaveEqualType &= true;
				} else {
					filtersHaveEqualType &= filterIsFile == !filter.isRecursive();
				}
			}
		}
		if (filtersFound) {
			if (filtersHaveEqualType) {
				return filterIsFile;
			} else {
				return true;
			}
		}
		// An entry that no filter matches is accepted.
		return true;
	}

	private static EntryFilter createFilter(FileFilter2 f) throws FilterException {
		// Types 1450 and 1451 select the filter family and the mode picks the class; any other
		// type or mode throws FilterException.
		if (f.getType() == 1450) {
			switch (f.getMode()) {
			case 1:
				return new HiddenFileFilter(f);
			case 2:
				return new RegularFileFilter(f);
			case 3:
				return new SpecialFileFilter(f);
			case 5:
				return new DirectoryFilter(f);
			default:
				throw new FilterException("Unknown filter type");
			}
		} else if (f.getType() == 1451) {
			switch (f.getMode()) {
			case 4:
				return new PatternFilter2((PatternFileFilter) f);

			default:
				throw new FilterException("Unknown filter type");
			}
		}
		throw new FilterException("Unknown filter data type");
	}

	@Override
	public EntryFilter getFilter() {
		return priorityFilter;
	}

	@Override
	public String getName() {
		if (matchedFilter instanceof FilterSource) {
			FileFilter2 data = ((FilterSource) matchedFilter).toFilterData();
			if (data.getType() == 1451) {
				// Same instance means the pattern came from the ranked tier; otherwise it matched
				// as an include pattern.
				if (priorityFilter == matchedFilter) {
					return FilterNames.getRankedName(!data.isNotFixed());
				} else {
					return FilterNames.getGlobalPatternName();
				}

			} else {
				return FilterNames.getName(data);
			}
		} else if (matchedFilter != null) {
			return FilterNames.getNameOf(matchedFilter);
		} else {
			return FilterNames.getNullName();
		}

	}
}

/*
 * Matches an entry's slash-joined path against a pattern that is either a raw regular expression
 * or a wildcard pattern. The pattern is compiled lazily and cached in compiledPattern, and
 * isEnabled triggers that compilation. A pattern that fails to compile leaves the filter disabled,
 * so accepts returns false. Wildcards have their separators normalized, are escaped, translated
 * and matched without regard to case. Regular expressions are used as written and are
 * case-sensitive.
 */
package app.ui;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.annotation.Nonnull;

public class PatternFilter2 implements EntryFilter, PatternSpec {
	/**
	 * Null until the first successful compile. While the pattern is invalid it stays null, and
	 * compilation is retried on each call.
	 */
	private Pattern compiledPattern = null;
	@Nonnull
	protected PatternFileFilter filterSpec;

	public PatternFilter2(PatternFileFilter filter) {
		this.filterSpec = new PatternFileFilter(filter.getName(), filter.isActive(), filter.isFixed(), filter.getMode(), filter.isFlagged(), filter.getPattern());
	}

	@Override
	public boolean isActive() {
		return filterSpec.isActive();
	}

	@Override
	public boolean isRecursive() {
		return filterSpec.isFixed();
	}

	@Override
	public String getPattern() {
		return filterSpec.getPattern();
	}

	// true - if is pure reg exp
	// false - if wild card pattern
	@Override
	public boolean isRegex() {
		return filterSpec.isFlagged();
	}

	@Override
	public boolean accepts(SyncItem item, Path path) {
		String forFilter = path.joinWith('/');
		if (!isEnabled())
		{
			return false;
		}
		return matches(forFilter);
	}

	private String toRegex(String filter) {
		filter = normalizeSeparators(filter);
		// wildcard patterns are translated into an equivalent regular expression
		if (!filterSpec.isFlagged()) {
			// A wildcard without a slash matches a name at any depth, while one with a slash must
			// match the whole joined path.
			boolean namesOnly = !filter.contains("/");
			// Regex metacharacters are escaped first so wildcard text such as "." matches
			// literally. "*" is not in the list because it is translated next.
			for (char c : ".(){}^$+?|,[]".toCharArray())
			{
				filter = filter.replace("" + c, "\\" + c);
			}
			// "**" is first turned into the marker "+.", single "*" becomes a run of non-slash
			// characters, and then the marker becomes ".*". For example, "*.tmp" gives
			// "[^/]*\.tmp". With no slash, the prefix "([^/]+/)*" is added, so "a/b/x.tmp"
			// matches.
			filter = filter.replace("**", "+.").replace("*", "[^/]*").replace("+.", ".*").trim();
			if (namesOnly)
			{
				filter = "([^/]+/)*" + filter;
			}
		}
		return filter;
	}

	private Pattern compilePattern() {
		if (compiledPattern == null) {
			try {
				// Raw expressions stay case-sensitive, while wildcards compile with
				// CASE_INSENSITIVE, so "*.TMP" also matches "x.tmp".
				if (filterSpec.isFlagged()) {
					compiledPattern = Pattern.compile(toRegex(filterSpec.getPattern()));
				} else {
					compiledPattern = Pattern.compile(toRegex(filterSpec.getPattern()), Pattern.CASE_INSENSITIVE);
				}
			} catch (PatternSyntaxException p) {
			}
		}
		return compiledPattern;
	}

	private boolean matches(String name) {
		// An uncompilable pattern yields null here, and the entry counts as not matching.
		Pattern pattern = compilePattern();
		if (pattern != null) {
			try {
				return pattern.matcher(name).matches();
			} catch (PatternSyntaxException px) {
				return false;
			}
		}
		return false;
	}

	private String normalizeSeparators(String pattern) {
		if (!filterSpec.isFlagged()) {
			pattern = pattern.replace("\\", "/");
		}
		return pattern;
	}

	public boolean isEnabled() {
		// Once a pattern is cached, the null check skips the compile. Otherwise this call attempts
		// compilation as a side effect.
		return compiledPattern != null || compilePattern() != null;
	}

	@Override
	public FileFilter2 toFilterData() {
		// Returns a PatternFileFilter, so the regex flag and pattern travel with the exported
		// data.
		return new PatternFileFilter(filterSpec.getName(), filterSpec.isActive(), filterSpec.isFixed(), filterSpec.getMode(), filterSpec.isFlagged(), filterSpec.getPattern());
	}
}

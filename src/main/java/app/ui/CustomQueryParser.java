package app.ui;

import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.util.Version;

/**
 * Parses a search over several fields with per-field boosts, keeping the text it was made for.
 */
class CustomQueryParser extends MultiFieldQueryParser {

	private final String query;

	CustomQueryParser(Version version, String[] fields, Analyzer analyzer, Map<String, Float> boosts, String query) {
		super(version, fields, analyzer, boosts);
		this.query = query;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + query + ")";
	}
}

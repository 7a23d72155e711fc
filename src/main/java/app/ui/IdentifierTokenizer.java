/*
 * Splits text into lowercased runs of Java identifier characters, with underscore treated as a
 * separator.
 */
package app.ui;

import java.io.Reader;

import org.apache.lucene.analysis.CharTokenizer;
import org.apache.lucene.util.Version;

class IdentifierTokenizer extends CharTokenizer {

	public IdentifierTokenizer(Reader in) {
		super(Version.LUCENE_31, in);
	}
	  
	@Override
	protected boolean isTokenChar(int c) {
		// Excluding underscore splits "max_size" into "max" and "size". Digits and '$' stay inside
		// tokens.
		return Character.isJavaIdentifierPart(c) && c != '_';
	}
	
	@Override
	protected int normalize(int c) {
		return Character.toLowerCase(c);
	}
}

/*
 * Lucene analyzer that splits field text with the UAX#29 tokenizer, which keeps URLs and e-mail
 * addresses as single tokens.
 */
package app.ui;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.UAX29URLEmailTokenizer;

final class EmailAnalyzer extends Analyzer {

	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
		return new UAX29URLEmailTokenizer(reader);
	}
}

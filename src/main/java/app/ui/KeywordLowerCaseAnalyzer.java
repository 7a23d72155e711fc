/*
 * Lucene analyzer that turns a whole field value into one lowercased token, so "Jane Doe" is
 * indexed as the single term "jane doe".
 */
package app.ui;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.util.Version;

final class KeywordLowerCaseAnalyzer extends Analyzer {

	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
		return new LowerCaseFilter(Version.LUCENE_31, new KeywordAnalyzer().tokenStream(fieldName, reader));
	}

	@Override
	public TokenStream reusableTokenStream(String fieldName, Reader reader) throws IOException {
		// Only the keyword tokenizer is kept and reset between calls. A new LowerCaseFilter wraps
		// it on every call.
		Tokenizer tokenizer = (Tokenizer) getPreviousTokenStream();
		if (tokenizer == null) {
			tokenizer = (Tokenizer) new KeywordAnalyzer().tokenStream(fieldName, reader);
			setPreviousTokenStream(tokenizer);
		} else
			tokenizer.reset(reader);
		return new LowerCaseFilter(Version.LUCENE_31, tokenizer);
	}
}

/*
 * Lucene analyzer that splits text with IdentifierTokenizer and reuses one tokenizer instead of
 * building a new one for each field value.
 */
package app.ui;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;

final class IdentifierAnalyzer extends Analyzer {
	
	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
		return new IdentifierTokenizer(reader);
	}

	@Override
	public TokenStream reusableTokenStream(String fieldName, Reader reader) throws IOException {
		Tokenizer tokenizer = (Tokenizer) getPreviousTokenStream();
		// The first call creates the tokenizer and saves it as the previous stream. Later calls
		// only reset it onto the new reader.
		if (tokenizer == null) {
			tokenizer = new IdentifierTokenizer(reader);
			setPreviousTokenStream(tokenizer);
		} else
			tokenizer.reset(reader);
		return tokenizer;
	}
}

/*
 * Builds Lucene documents for index entries. createDocument starts each document with the binary
 * link and the analyzed name, and buildEntryDocument adds the id, type, description, tags and
 * day-resolution dates to it. The add* methods append further fields to a document the caller
 * already holds. Field names here must match the per-field analyzers set up in
 * IndexManager2.createAnalyzer and the "id" term that IndexManager2.deleteDocument deletes by. The
 * scope decides whether the id and type fields are stored.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumericField;

public class IndexDocumentBuilder {
	
	/**
	 * Read only through getStoreFields, which decides whether id and type are stored in the index
	 * or only indexed.
	 */
	private SearchScope scope;
	
	public IndexDocumentBuilder(SearchScope scope) {
		this.scope = scope;
	}

	public void addFileFields(Document document, boolean restricted, String firstFileName, Path filePath, MediaInfo mediaInfo, long size) {
		// Indexed as the single untokenized term "1" or "0", so queries must match one of these
		// exact strings.
		Field restrictedField = new Field("restricted", restricted ? "1" : "0", Field.Store.NO, Field.Index.NOT_ANALYZED);
		restrictedField.setOmitTermFreqAndPositions(true);
		document.add(restrictedField);

		NumericField sizeField = new NumericField("size");
		sizeField.setLongValue(size);
		sizeField.setOmitNorms(true);
		sizeField.setOmitTermFreqAndPositions(true);
		document.add(sizeField);

		// A null name adds no "owner" field. IndexManager2 maps "owner" to the keyword lower-case
		// analyzer, so the whole name becomes one lowercased term.
		if (firstFileName != null) {
			Field firstFileNameField = new Field("owner", firstFileName, Field.Store.NO, Field.Index.ANALYZED);
			firstFileNameField.setOmitTermFreqAndPositions(true);
			document.add(firstFileNameField);
		}
		
		if (filePath != null) {
			// Path segments are joined with spaces and indexed under "path", which IndexManager2
			// analyzes with IdentifierAnalyzer.
			document.add(new Field("path", joinStrings(filePath.toStringArray()), Field.Store.NO, Field.Index.ANALYZED_NO_NORMS));
		}
		
		if (mediaInfo != null)
			document.add(new Field("extras", mediaInfo.getExtrasText(), Field.Store.NO, Field.Index.ANALYZED));
	}
	
	public void addContent(Document document, VersionedFile versionedFile) {
		ReceiptRecord version = versionedFile.getCurrentVersion();
		// Content is indexed only when both conditions hold. Otherwise the document gets no
		// "content" field.
		if (version.getStore().isEmbedded() && versionedFile.getTypeCode() == 3) {
			RawContent content = (RawContent) DomainApplication.getQueue().openEntry(version.getStore());
			// The array is sized from the descriptor's size, cast to int, but only the bytesRead
			// bytes actually filled are turned into text.
			byte[] data = new byte[(int) content.getRawDescriptor().getSize()];
			int bytesRead = content.readRaw(version.getVersionInfo(), data, 0L, 0, data.length);
			// new String(byte[], int, int) decodes with the platform default charset.
			document.add(new Field("content", new String(data, 0, bytesRead), Field.Store.NO, Field.Index.ANALYZED));
		}
	}

	public void addFullName(Document document, String fullName) {
		if (fullName != null) {
			document.add(new Field("fullName", fullName, Field.Store.NO, Field.Index.ANALYZED));
		}
	}

	public void addFounder(Document document, String firstAuthor) {
		Field authorField = new Field("founder", firstAuthor, Field.Store.NO, Field.Index.ANALYZED);
		authorField.setOmitTermFreqAndPositions(true);
		document.add(authorField);
	}

	public void addComments(Document document, String[] comments, String[] authors) {
		document.add(new Field("comments", joinStrings(comments), Field.Store.NO, Field.Index.ANALYZED));
		Field authorsField = new Field("commentAuthors", joinStrings(authors), Field.Store.NO, Field.Index.ANALYZED);
		authorsField.setOmitTermFreqAndPositions(true);
		document.add(authorsField);
	}

	/**
	 * The link is serialized into a buffer of exactly link.getLength() bytes. Lucene's
	 * Field(String, byte[]) constructor makes a stored binary field that is not indexed.
	 */
	public Document createDocument(Link3 link, String entryName) {
		Document document = new Document();

		ByteBuffer buffer = ByteBuffer.allocate(link.getLength());
		link.toBytes(buffer);
		Field linkField = new Field("link", buffer.array());
		linkField.setOmitTermFreqAndPositions(true);
		document.add(linkField);

		Field nameField = new Field("name", entryName, Field.Store.NO, Field.Index.ANALYZED);
		document.add(nameField);
		
		return document;
	}
	
	public
	Document buildEntryDocument(Link3 link, String name, byte type, String description, Tag[] tags, long uploadDate, long modificationDate, Long firstPublishingDate) {
		Document document = createDocument(link, name);
		
		// The key's bracketed string is indexed as one term. IndexManager2.deleteDocument deletes
		// by this same term, so the two formats must stay identical.
		Field idField = new Field("id", link.getKey5().toBracketedString(), scope.getStoreFields() ? Field.Store.YES : Field.Store.NO, Field.Index.NOT_ANALYZED_NO_NORMS);
		idField.setOmitTermFreqAndPositions(true);
		document.add(idField);

		// The third argument turns on indexing for the numeric type field. Storing follows the
		// scope, like the id field.
		NumericField typeField = new NumericField("type", scope.getStoreFields() ? Field.Store.YES : Field.Store.NO, true);
		typeField.setIntValue(type);
		typeField.setOmitNorms(true);
		typeField.setOmitTermFreqAndPositions(true);
		document.add(typeField);
		
		if (description != null) {
			document.add(new Field("description", description, Field.Store.NO, Field.Index.ANALYZED));
		}

		if (tags != null) {
			for (Tag tag : tags) {
				document.add(new Field("tags", tag.getValue(), Field.Store.NO, Field.Index.ANALYZED));
			}
		}

		NumericField uploadDateField = new NumericField("uploadDate");
		// DateTools at DAY resolution gives a "yyyyMMdd" digit string in GMT. Parsed as an int, it
		// orders by day, so range queries on these fields work on whole days.
		uploadDateField.setIntValue(Integer.parseInt(DateTools.timeToString(uploadDate, DateTools.Resolution.DAY)));
		uploadDateField.setOmitNorms(true);
		uploadDateField.setOmitTermFreqAndPositions(true);
		document.add(uploadDateField);

		NumericField modificationDateField = new NumericField("modificationDate");
		modificationDateField.setIntValue(Integer.parseInt(DateTools.timeToString(modificationDate, DateTools.Resolution.DAY)));
		modificationDateField.setOmitNorms(true);
		modificationDateField.setOmitTermFreqAndPositions(true);
		document.add(modificationDateField);

		// A null date adds no field at all, so such documents match no range on
		// "firstPublishingDate".
		if (firstPublishingDate != null) {
			NumericField firstPublishingDateField = new NumericField("firstPublishingDate");
			firstPublishingDateField.setIntValue(Integer.parseInt(DateTools.timeToString(firstPublishingDate, DateTools.Resolution.DAY)));
			firstPublishingDateField.setOmitNorms(true);
			firstPublishingDateField.setOmitTermFreqAndPositions(true);
			document.add(firstPublishingDateField);
		}
		
		return document;
	}

	/**
	 * A null array yields "". Otherwise each element is followed by one space, so {"a", "b"}
	 * becomes "a b " with a trailing space.
	 */
	private String joinStrings(String[] strings) {
		if (strings == null) return "";
		StringBuilder builder = new StringBuilder();
		for (String string : strings) {
			builder.append(string);
			builder.append(' ');
		}
		return builder.toString();
	}
}

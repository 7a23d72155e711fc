package app.ui;

import java.io.IOException;

/**
 * Turns the elements a crawler finds into documents of one Lucene index: an element's old
 * document is dropped, and a file item of the types a link can name gets a new one.
 */
class IndexListener {

	private final LuceneIndex index;
	private final IndexDocumentBuilder builder;

	IndexListener(LuceneIndex index, SearchScope scope) {
		this.index = index;
		this.builder = new IndexDocumentBuilder(scope);
	}

	void onElement(ElementKey element, Element2 meta) throws IOException {
		index.deleteDocument(element);
		if (meta instanceof FileItem && element.matchesAnyType(ElementTypes.DEFAULT_TYPES)) {
			FileItem item = (FileItem) meta;
			if (item.isDeleted())
				return;
			long publishDate = item.getPublishDate();
			index.addDocument(builder.buildEntryDocument(new Link3(index.getKey(), element), item.getName().getName(), item.getTypeCode(),
					item.getDescription(), item.getTags(), item.getCreationDate(), item.getModificationDate(),
					publishDate == 0 ? null : publishDate));
		}
	}

	void onCompleted(int stamp) {
		index.commit(stamp);
	}

	void onError(Exception e) {
		index.onError(e);
	}
}

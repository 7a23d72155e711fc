/*
 * Replaces the one collection passed to the constructor with the fixed text "(this Collection)"
 * and passes every other value through unchanged.
 */
package app.ui;

import java.util.Collection;

final class CollectionSelfReferenceFunction implements Mapper<Object, Object> {
	CollectionSelfReferenceFunction(Collection collection) {
		super();
		this.collection = collection;
	}
	
	@Override
	public Object apply(final Object v) {
		// The comparison is by identity, so a different collection with equal contents is returned
		// as is.
		if (v == collection) {
			return "(this Collection)";
		} else {
			return v;
		}
	}

	final Collection collection;
}

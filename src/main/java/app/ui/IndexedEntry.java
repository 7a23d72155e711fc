/*
 * Item group tied to a folder and an index: it always reports busy, is collapsible only for a
 * negative index, and resolves its item through reader.createByIndex.
 */
package app.ui;

import java.util.List;

class IndexedEntry extends ItemGroup{
	
	final int index;
	final Group2 folder;

	IndexedEntry(Group2 folder, String name, List list, boolean silent, int index) {
		super(name, list, silent);
		this.folder = folder;
		this.index = index;
	}

	@Override
	public boolean isBusy() {
		return true;
	}

	@Override
	public boolean isCollapsible(){
		return index < 0;
	}
	
	@Override
	public int getFirstIndex(){
		return index;
	}
	
	@Override
	public BrowsableItem findItem(ItemFactory reader) {
		return reader.createByIndex(folder, index);
	}	
}

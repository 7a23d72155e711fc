package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diese Seite bearbeitet die Option die Größe des Caches zu bestimmen
 */
public class CacheSizePage extends ConfigGroup  {

	final static Logger log = LoggerFactory.getLogger( CacheSizePage.class );
	private DiskCache cacheStore;
	
	/**
	 * Pending capacity in bytes. It starts at the capacity, and CacheSizeField writes to it before
	 * save applies it.
	 */
	long cacheSize; // used in CacheSizeField to fetch the value

	public CacheSizePage( DiskCache cacheStore ) 
	{
		super( Messages.getString("LocalCacheProperties.3") ); //$NON-NLS-1$
		this.cacheStore = cacheStore;
		this.cacheSize = cacheStore.getCapacity();
		addField(new CacheSizeField(this, Messages.getString("LocalCacheProperties.4"), 2048, cacheStore));
	}

	@Override
	public void save() throws UserException {
		// The fields must write into cacheSize first, so super.save() has to run before
		// setCapacity.
		super.save();
		try {
			cacheStore.setCapacity( this.cacheSize );
		} catch (IOException e) {
			throw new UserException( e );
		}
	}

}

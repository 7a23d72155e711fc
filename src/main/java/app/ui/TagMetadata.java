package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Music tag details of a file version: artist, album, genre, year and the user's rank.
 */
public class TagMetadata extends MediaInfo {

	private String artist;
	private String album;
	private String genre;
	private int year;
	private short rank;

	@Override
	public short getType() {
		return 2102;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getGenre() {
		return genre;
	}

	/** 0 when unknown. */
	public int getYear() {
		return year;
	}

	/** 0 when unranked. */
	public short getRank() {
		return rank;
	}

	@Override
	public List<NameValuePair> getExtraFields(boolean includeEmpty) {
		List<NameValuePair> fields = new ArrayList<NameValuePair>();
		ImageInfo.add(fields, includeEmpty, "MusicExtras.2", artist);
		ImageInfo.add(fields, includeEmpty, "MusicExtras.3", album);
		ImageInfo.add(fields, includeEmpty, "MusicExtras.4", year == 0 ? null : String.valueOf(year));
		ImageInfo.add(fields, includeEmpty, "MusicExtras.5", genre);
		return fields;
	}

	@Override
	protected int writeFieldCount(ByteBuffer out) {
		int levels = super.writeFieldCount(out);
		BufferCodec.putString(artist, out);
		BufferCodec.putString(album, out);
		BufferCodec.putString(genre, out);
		out.putInt(year);
		out.putShort(rank);
		return levels + 1;
	}

	@Override
	protected int readFieldCount(ByteBuffer in) {
		int levels = super.readFieldCount(in);
		artist = BufferCodec.readString(in);
		album = BufferCodec.readString(in);
		genre = BufferCodec.readString(in);
		year = in.getInt();
		rank = in.getShort();
		return levels + 1;
	}
}

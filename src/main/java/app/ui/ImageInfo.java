package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture (and clip) details of a file version as read from its EXIF data: size, time taken,
 * camera and exposure settings.
 */
public class ImageInfo extends MediaInfo {

	private int width;
	private int height;
	private long takenTime;
	private long duration;
	private String model;
	private String aperture;
	private String exposure;
	private String focalLength;
	private String iso;
	private String lens;
	private String orientation;

	@Override
	public short getType() {
		return 2101;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** Milliseconds since the epoch; 0 when unknown. */
	public long getTakenTime() {
		return takenTime;
	}

	public void setDateTaken(long takenTime) {
		this.takenTime = takenTime;
	}

	public long getDuration() {
		return duration;
	}

	public String getModel() {
		return model;
	}

	public void setCameraModel(String model) {
		this.model = model;
	}

	public String getAperture() {
		return aperture;
	}

	public void setAperture(String aperture) {
		this.aperture = aperture;
	}

	public String getExposure() {
		return exposure;
	}

	public void setExposureTime(String exposure) {
		this.exposure = exposure;
	}

	public String getFocalLength() {
		return focalLength;
	}

	public void setFocalLength(String focalLength) {
		this.focalLength = focalLength;
	}

	public String getIso() {
		return iso;
	}

	public void setIsoSpeed(String iso) {
		this.iso = iso;
	}

	public String getLens() {
		return lens;
	}

	public void setLens(String lens) {
		this.lens = lens;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	@Override
	public List<NameValuePair> getExtraFields(boolean includeEmpty) {
		List<NameValuePair> fields = new ArrayList<NameValuePair>();
		String resolution = width == 0 || height == 0 ? null : width + "x" + height;
		String taken = takenTime == 0 ? null : Formatter.formatFullDateTime(takenTime);
		add(fields, includeEmpty, "ImageExtras.0", resolution);
		add(fields, includeEmpty, "ImageExtras.2", taken);
		add(fields, includeEmpty, "ImageExtras.3", model);
		add(fields, includeEmpty, "ImageExtras.4", exposure);
		add(fields, includeEmpty, "ImageExtras.5", aperture);
		add(fields, includeEmpty, "ImageExtras.6", focalLength);
		add(fields, includeEmpty, "ImageExtras.7", iso);
		add(fields, includeEmpty, "ImageExtras.9", lens);
		return fields;
	}

	static void add(List<NameValuePair> fields, boolean includeEmpty, String key, String value) {
		if (value != null || includeEmpty)
			fields.add(new NameValuePair(Messages.getString(key), value));
	}

	@Override
	protected int writeFieldCount(ByteBuffer out) {
		int levels = super.writeFieldCount(out);
		out.putInt(width);
		out.putInt(height);
		out.putLong(takenTime);
		out.putLong(duration);
		BufferCodec.putString(model, out);
		BufferCodec.putString(aperture, out);
		BufferCodec.putString(exposure, out);
		BufferCodec.putString(focalLength, out);
		BufferCodec.putString(iso, out);
		BufferCodec.putString(lens, out);
		BufferCodec.putString(orientation, out);
		return levels + 1;
	}

	@Override
	protected int readFieldCount(ByteBuffer in) {
		int levels = super.readFieldCount(in);
		width = in.getInt();
		height = in.getInt();
		takenTime = in.getLong();
		duration = in.getLong();
		model = BufferCodec.readString(in);
		aperture = BufferCodec.readString(in);
		exposure = BufferCodec.readString(in);
		focalLength = BufferCodec.readString(in);
		iso = BufferCodec.readString(in);
		lens = BufferCodec.readString(in);
		orientation = BufferCodec.readString(in);
		return levels + 1;
	}
}

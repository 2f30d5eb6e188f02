package qualeren.mobi.observer.model;

/**
 * A captured photo as stored by PhotoStore.
 */
public class PhotoItem {
	private final int id;
	private final String time;
	private final int status;
	private final String location;
	private final String address;
	private final String imagePath;

	public PhotoItem(int id, String time, int status, String location, String address,
			String imagePath) {
		this.id = id;
		this.time = time;
		this.status = status;
		this.location = location;
		this.address = address;
		this.imagePath = imagePath;
	}

	public int getId() {
		return id;
	}

	/** Epoch milliseconds as decimal text. */
	public String getTime() {
		return time;
	}

	/** 1 when the capture succeeded. */
	public int getStatus() {
		return status;
	}

	/** JSON text with the string fields "latitude" and "longitude", or empty. */
	public String getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public String getImagePath() {
		return imagePath;
	}
}

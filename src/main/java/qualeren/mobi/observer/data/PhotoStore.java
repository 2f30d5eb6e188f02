package qualeren.mobi.observer.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

import qualeren.mobi.observer.model.PhotoItem;

/**
 * The captured photos, one row each in SQLite.
 */
public class PhotoStore extends SQLiteOpenHelper {
	private static PhotoStore instance;
	private final Context context;

	private PhotoStore(Context context) {
		super(context, "photos.db", null, 1);
		this.context = context;
	}

	/** The store of this application. */
	public static synchronized PhotoStore getInstance(Context context) {
		Context application = context.getApplicationContext();
		if (instance == null || instance.context != application) {
			instance = new PhotoStore(application);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE photos (id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT NOT NULL,"
				+ " status INTEGER NOT NULL, location TEXT, address TEXT, image_path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS photos");
		onCreate(db);
	}

	/** Every stored photo, of the store that getInstance last gave. */
	public static ArrayList<PhotoItem> getAllPhotos() {
		ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
		Cursor cursor = instance.getReadableDatabase().query("photos", new String[] { "id",
				"time", "status", "location", "address", "image_path" }, null, null, null, null,
				null);
		try {
			while (cursor.moveToNext()) {
				photos.add(new PhotoItem(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
						cursor.getString(3), cursor.getString(4), cursor.getString(5)));
			}
		} finally {
			cursor.close();
		}
		return photos;
	}

	/** Deletes the photo's row and its image file. */
	public void deletePhoto(PhotoItem photo) {
		getWritableDatabase().delete("photos", "id = ?",
				new String[] { String.valueOf(photo.getId()) });
		if (photo.getImagePath() != null) {
			new File(photo.getImagePath()).delete();
		}
	}
}

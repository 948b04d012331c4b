/*
 * Manages the cover image: a user-supplied picture at a fixed external-storage path, plus default
 * covers downloaded in a preview size and a full size. Settings and per-cover saved marks live in
 * private shared preferences and are copied into fields on first use by loadPreferences, which
 * most public methods trigger. preloadCovers starts DefaultCoverPreloadTask, whose Target
 * callbacks write PNGs, set marks and notify the activity passed to setActivity. getCoverItems and
 * getCoverDrawable then decode those files and clear the marks of any file that has vanished.
 * setSize must be called before preloading so the download sizes are known.
 */
package com.obsalin.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.obsalin.concurrent.TaskExecutor;
import com.obsalin.di.Inject;
import com.obsalin.entity.CoverImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UserDefinedCoverRepository {
	/**
	 * The slot picks which size a mark or file refers to: preview files carry the pre_ prefix and
	 * full files have none.
	 */
	public static final int SLOT_PRE_LOAD = 0;

	public static final int SLOT_FULL = 1;

	public static final int STATE_NO = 0;

	public static final int STATE_YES = 1;

	public static final int HAVE_SET_NO = 0;

	public static final int HAVE_SET_YES = 1;

	/**
	 * Stored current-image number before any choice; loadDrawable returns null for it. Number 0
	 * means the user picture, and 1 to 6 mean the default covers.
	 */
	public static final int SOURCE_UNSET = -1;// 初始值标记
	public static final int MODE_DEFAULT = 0;

	public static final int MODE_USER_DEFINED = 1;

	public static final String PREFS_NAME = "USER_DEFINED_COVER";
	// tag
	private static final String LOG_TAG = "UDCRepository";

	// 模式Key
	private static final String COVER_MODE_KEY = "COVER_MODE";

	//设置过一次自定义Key
	private static final String HAVE_SET_KEY = "HAVE_SET_USER_DEFINED_IMG";

	//当前显示的Key
	private static final String CURRENT_IMG_KEY = "CURRENT_IMG_NUMBER";

	// 是否增加图片Key
	private static final String HAVE_ADD_KEY = "HAVE_ADD_IMG";

	/**
	 * Per-cover marks are stored as the key plus the 0-based index, so cover number 3 uses
	 * IMG_LOAD_MARK2.
	 */
	private static final String PRE_LOAD_MARK_KEY = "PRE_LOAD_MARK";

	private static final String IMG_LOAD_MARK_KEY = "IMG_LOAD_MARK";

	private static final String LOADED_ALL_KEY = "LOADED_ALL_IMAGES";

	private static final String FIRST_TIME_KEY = "IS_FIRST_TIME";

	/**
	 * Read-side locations are file URIs decoded through the content resolver; the writes go
	 * through EXTERNAL_COVER_DIR with the same file names.
	 */
	@SuppressLint("SdCardPath")
	private static final String COVER_DIR = "file:///sdcard/OneFiTempImage/";

	@SuppressLint("SdCardPath")
	private static final String PRE_COVER_PREFIX = "file:///sdcard/OneFiTempImage/pre_";

	// 缓存在sdcard的自定义封面图片的路径
	@SuppressLint("SdCardPath")
	public static Uri DEFAULT_TEMP_IMAGE_URI = Uri
			.parse("file:///sdcard/OneFiTempImage/oneFiTempImage.png");

	// 默认封面图片的网络路径
	static final String[] DEFAULT_COVER_URLS = {
			"http://covers.example/wallpaper/1.jpg",
			"http://covers.example/wallpaper/2.jpg",
			"http://covers.example/wallpaper/3.jpg",
			"http://covers.example/wallpaper/4.jpg",
			"http://covers.example/wallpaper/5.jpg",
			"http://covers.example/wallpaper/6.jpg" };

	/**
	 * Write-side paths; saveBitmap appends .png, so the preview of cover 3 is written as pre_3.png
	 * under this folder.
	 */
	private static final String EXTERNAL_COVER_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/OneFiTempImage/";

	private static final String EXTERNAL_PRE_COVER_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/OneFiTempImage/pre_";

	private int coverMode;

	private int haveSetUserDefined;

	private int currentImageNumber;

	private int haveAddImage;

	private boolean initialized = false;

	@Inject
	Context context;

	private SharedPreferences prefs;

	public int width;                   // 封面显示的宽

	public int height;				// 封面显示的高

	int preWidth;				 // 预加载图片的宽

	int preHeight;			    // 预加载图片的高

	private int urlCount = DEFAULT_COVER_URLS.length;

	public boolean[] preLoaded = new boolean[urlCount];

	public boolean[] imageLoaded = new boolean[urlCount];

	/**
	 * getCoverItems copies the live marks into these arrays and builds the whole list from the
	 * copy, even if the preload thread sets marks in the meantime.
	 */
	public boolean[] preLoadedSnapshot = new boolean[urlCount];

	public boolean[] imageLoadedSnapshot = new boolean[urlCount];

	private boolean loadedAll = false;

	/**
	 * Indexed from 0 but built with the 1-based cover numbers; filled only by loadPreferences, so
	 * the slots stay null until initialization.
	 */
	CoverFetchCallback fullCallbacks[] = new CoverFetchCallback[DEFAULT_COVER_URLS.length];

	CoverFetchCallback preLoadCallbacks[] = new CoverFetchCallback[DEFAULT_COVER_URLS.length];

	private CoverSavedListener savedListener;

	/**
	 * Builds the callbacks and copies every stored setting into fields, then sets initialized so
	 * each instance runs this only once. Defaults on a fresh install are default mode, not set,
	 * SOURCE_UNSET and no added image.
	 */
	private void loadPreferences() {
		for (int i = 0; i < DEFAULT_COVER_URLS.length; i++) {
			fullCallbacks[i] = new CoverFetchCallback(i + 1,
					UserDefinedCoverRepository.SLOT_FULL);
			preLoadCallbacks[i] = new CoverFetchCallback(i + 1,
					UserDefinedCoverRepository.SLOT_PRE_LOAD);
		}

		for (int i = 0; i < DEFAULT_COVER_URLS.length; i++) {
			preLoaded[i] = getPrefs().getBoolean(PRE_LOAD_MARK_KEY + i, false);
			imageLoaded[i] = getPrefs().getBoolean(IMG_LOAD_MARK_KEY + i, false);
		}

		coverMode = getPrefs().getInt(COVER_MODE_KEY, MODE_DEFAULT);
		haveSetUserDefined = getPrefs().getInt(HAVE_SET_KEY, HAVE_SET_NO);
		currentImageNumber = getPrefs().getInt(CURRENT_IMG_KEY, SOURCE_UNSET);
		haveAddImage = getPrefs().getInt(HAVE_ADD_KEY, STATE_NO);
		loadedAll = getPrefs().getBoolean(LOADED_ALL_KEY, false);
		initialized = true;
	}

	/**
	 * Your activity MUST implement the callback listener!
	 */
	public void setActivity(Activity activity) {
		Log.d(LOG_TAG, "set the activity");
		// The cast throws ClassCastException for an activity that lacks the interface; the
		// listener is then called from onBitmapLoaded on whatever thread runs the preload task.
		savedListener = (CoverSavedListener) activity;
	}

	/**
	 * Turns the 1-based cover number into the array and key index and sets both the memory and the
	 * stored mark; loadedAll is left for getCoverItems to recompute.
	 */
	private void markLoaded(int num, int slot) {
		int index = num - 1;

		SharedPreferences.Editor edit = getPrefs().edit();

		if (slot == SLOT_PRE_LOAD) {
			preLoaded[index] = true;
			edit.putBoolean(PRE_LOAD_MARK_KEY + index, true);
		} else {
			imageLoaded[index] = true;
			edit.putBoolean(IMG_LOAD_MARK_KEY + index, true);
		}
		edit.commit();
		Log.d(LOG_TAG, "IMAGE DOWNLAOD MARK FINISH FOR " + index);
	}

	/**
	 * Also resets loadedAll, so the next preloadCovers call schedules downloads again.
	 */
	private void clearLoaded(int num, int slot) {
		int index = num - 1;
		Log.d(LOG_TAG, "clearLoaded: " + index + "mark: " + slot);

		SharedPreferences.Editor edit = getPrefs().edit();

		if (slot == SLOT_PRE_LOAD) {
			preLoaded[index] = false;
			edit.putBoolean(PRE_LOAD_MARK_KEY + index, false);
		} else {
			imageLoaded[index] = false;
			edit.putBoolean(IMG_LOAD_MARK_KEY + index, false);
		}

		loadedAll = false;
		edit.putBoolean(LOADED_ALL_KEY, false);
		edit.commit();
	}

	/**
	 * Preview size is 40% of the display size, truncated: 1080x600 gives 432x240.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;

		this.preWidth = (int) (this.width * 0.4);
		this.preHeight = (int) (this.height * 0.4);
	}

	private SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = context.getSharedPreferences(
					PREFS_NAME, Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * Result order is the user picture as id 0, when it was added and still decodes, then one item
	 * per default cover id. A cover without both marks gets a null-drawable placeholder, while a
	 * marked cover whose file is gone is dropped and its mark cleared.
	 */
	public List<CoverItem> getCoverItems() {
		if (!initialized) {
			loadPreferences();
		}

		for (int i = 0; i < urlCount; i++) {
			preLoadedSnapshot[i] = preLoaded[i];
			imageLoadedSnapshot[i] = imageLoaded[i];
		}

		int sum = 0;
		for (int i = 0; i < urlCount; i++) {
			if (preLoadedSnapshot[i] && imageLoadedSnapshot[i]) {
				sum++;
			}
		}

		// Once every cover has both sizes, loadedAll is stored so preloadCovers stops scheduling
		// downloads.
		if (sum == DEFAULT_COVER_URLS.length) {
			loadedAll = true;
			getPrefs().edit().putBoolean(LOADED_ALL_KEY, true).commit();
		}

		List<CoverItem> result = new ArrayList<CoverItem>();
		if (getHaveAddImage() == STATE_YES) {
			Drawable drawable = loadDrawable(0, SLOT_PRE_LOAD);
			if (drawable != null) {
				CoverItem item = new CoverItem();
				item.drawable = drawable;
				item.id = 0;
				result.add(item);
			}
		}

		for (int num = 1; num <= DEFAULT_COVER_URLS.length; num++) {
			if (preLoadedSnapshot[num - 1] && imageLoadedSnapshot[num - 1]) {
				// The list uses the smaller preview files; the full file is decoded only for the
				// current cover.
				Drawable drawable = loadDrawable(num, SLOT_PRE_LOAD);
				if (drawable != null) {
					CoverItem item = new CoverItem();
					item.drawable = drawable;
					item.id = num;
					result.add(item);
				}
			} else {
				CoverItem item = new CoverItem();
				item.drawable = null;
				item.id = num;
				result.add(item);
			}
		}
		return result;
	}

	public int getCurrentImageNumber() {
		if (!initialized) {
			loadPreferences();
		}
		return currentImageNumber;
	}

	public void setCurrentImageNumber(int imageNumber) {
		if (!initialized) {
			loadPreferences();
		}
		this.currentImageNumber = imageNumber;
		SharedPreferences.Editor edit = getPrefs().edit();
		edit.putInt(CURRENT_IMG_KEY, imageNumber);
		edit.commit();
	}

	/**
	 * Returns the stored flag and then sets it to true: on a fresh install the first call returns
	 * false and every later call returns true.
	 */
	public boolean isFirstTime() {
		boolean firstTime = getPrefs().getBoolean(FIRST_TIME_KEY, false);
		getPrefs().edit().putBoolean(FIRST_TIME_KEY, true).commit();
		return firstTime;
	}

	// -----------------------------------------------------------
	// ***************用户自定义图片相关
	// *************************************
	public Drawable getCoverDrawable() {
		if (!initialized) {
			loadPreferences();
		}
		// Decodes the full-size file of the current number, or returns null while it is
		// SOURCE_UNSET; loadDrawable's toast and mark clearing apply here too.
		return loadDrawable(this.currentImageNumber, SLOT_FULL);
	}

	public CoverImage getCoverImage() {
		if (!initialized) {
			loadPreferences();
		}

		Drawable drawable = loadDrawable(this.currentImageNumber, SLOT_FULL);
		CoverImage image = new CoverImage();

		if (drawable != null) {
			// loadDrawable only ever builds BitmapDrawable, so this cast holds; a missing file
			// leaves the image unset.
			image.setImage(((BitmapDrawable) drawable).getBitmap());
		}

		return image;
	}

	// ---------------------------------------------
	// **************设置
	// *************************************************
	public void setCoverMode(int mode) // 只能是默认和用户自定义
	{
		if (!initialized) {
			loadPreferences();
		}

		// No check is made here, so any int is kept and stored.
		this.coverMode = mode;
		SharedPreferences.Editor edit = getPrefs().edit();
		edit.putInt(COVER_MODE_KEY, mode);
		edit.commit();
	}

	public int getCoverMode() {
		if (!initialized) {
			loadPreferences();
		}

		return coverMode;
	}

	/**
	 * Any value other than MODE_DEFAULT switches to default.
	 */
	public void toggleCoverMode() {
		if (coverMode == MODE_DEFAULT) {
			setCoverMode(MODE_USER_DEFINED);
		} else {
			setCoverMode(MODE_DEFAULT);
		}
	}

	// ---------------------getter and setter
	// ------------------------------
	public int getHaveAddImage() {
		if (!initialized) {
			loadPreferences();
		}
		return haveAddImage;
	}

	public void setHaveAddImage(int haveAddImage) {
		if (!initialized) {
			loadPreferences();
		}

		this.haveAddImage = haveAddImage;

		SharedPreferences.Editor edit = getPrefs().edit();
		edit.putInt(HAVE_ADD_KEY, haveAddImage);
		edit.commit();
	}

	public int getHaveSetUserDefined() {
		if (!initialized) {
			loadPreferences();
		}
		return haveSetUserDefined;
	}

	public void setHaveSetUserDefined(int haveSetUserDefined) {
		if (!initialized) {
			loadPreferences();
		}

		this.haveSetUserDefined = haveSetUserDefined;

		SharedPreferences.Editor edit = getPrefs().edit();
		edit.putInt(HAVE_SET_KEY, haveSetUserDefined);
		edit.commit();
	}

	/**
	 * Number 0 decodes the user picture, SOURCE_UNSET yields null, and any other n decodes
	 * pre_n.png or n.png by slot. A missing or undecodable file shows a toast and clears the
	 * matching flag, so it is not offered as available again.
	 */
	private Drawable loadDrawable(int num, int slot) {
		BitmapDrawable drawable = null;

		if (num == 0) {
			// 返回自定义图片设置状况
			if (getHaveAddImage() == STATE_NO) {
				Log.d(LOG_TAG, "没有设置过自定义封面");
				drawable = null;
			} else {
				Bitmap bitmap = decodeUri(DEFAULT_TEMP_IMAGE_URI);
				if (bitmap == null) {
					Toast.makeText(context, "封面图片被删除", Toast.LENGTH_SHORT).show();
					// The field is reset before the setter also persists it.
					haveAddImage = STATE_NO;
					setHaveAddImage(STATE_NO);
					drawable = null;
				} else {
					drawable = new BitmapDrawable(bitmap);
				}

			}
		} else if (num != SOURCE_UNSET) {
			String path = slot == SLOT_PRE_LOAD ? PRE_COVER_PREFIX + num
					+ ".png" : COVER_DIR + num + ".png";
			Bitmap bitmap = decodeUri(Uri.parse(path));
			if (bitmap == null) {
				Log.d(LOG_TAG, "file not exists, it may be deleted by the user");
				Toast.makeText(context, "封面图片被删除", Toast.LENGTH_SHORT).show();
				clearLoaded(num, slot);
				drawable = null;
			} else {
				drawable = new BitmapDrawable(bitmap);
			}
		}
		return drawable;
	}

	/**
	 * Returns null when the file can't be opened or BitmapFactory can't decode it.
	 */
	private Bitmap decodeUri(Uri selectedImage) {
		Bitmap bitmap = null;
		try {
			InputStream inputStream = context.getContentResolver()
					.openInputStream(selectedImage);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			Log.e(LOG_TAG, "decodeUriAsBitmap: failed", e);
		} catch (OutOfMemoryError e) {
			Log.e(LOG_TAG, "decodeUriAsBitmap: OOM", e);
			System.gc();
			System.gc();
			try {
				BitmapFactory.Options option = new BitmapFactory.Options();
				// The retry decodes at half the width and half the height, so about a quarter of
				// the pixels, e.g. 1080x600 becomes 540x300.
				option.inSampleSize = 2;
				InputStream inputStream = context.getContentResolver()
						.openInputStream(selectedImage);
				bitmap = BitmapFactory.decodeStream(inputStream, null, option);
				inputStream.close();
			} catch (Throwable ee) {
				Log.e(LOG_TAG, "decodeUriAsBitmap: OOM retry failed", ee);
			}
		}
		return bitmap;
	}

	public void preloadCovers() {
		if (!initialized) {
			loadPreferences();
		}
		// loadPreferences must have run first so the callback arrays the task uses are filled.
		if (!loadedAll) {
			TaskExecutor.execute(new DefaultCoverPreloadTask(this));
		}
	}

	/**
	 * A Picasso Target that DefaultCoverPreloadTask calls directly with each fetched bitmap; the
	 * failure and prepare hooks do nothing.
	 */
	class CoverFetchCallback implements Target {
		private final int number;

		private final int slot;

		public CoverFetchCallback(int number, int slot) {
			this.number = number;
			this.slot = slot;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom source) {
			try {
				Log.d(LOG_TAG, "Cover " + number
						+ ":Default cover fetch ok, start save");
				if (slot == SLOT_PRE_LOAD) {
					saveBitmap(EXTERNAL_PRE_COVER_DIR + number, bitmap);
				} else {
					saveBitmap(EXTERNAL_COVER_DIR + number, bitmap);
				}
				// The mark is set only after a successful save; an IOException skips it, so the
				// cover is fetched again on the next preload.
				markLoaded(number, slot);

				if (savedListener != null) {
					savedListener.onCoverSaved();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(LOG_TAG, "Cover fetch failed, maybe the sdcard is not ok");
			}
		}

		@Override
		public void onBitmapFailed(Drawable drawable) {

		}

		@Override
		public void onPrepareLoad(Drawable drawable) {

		}
	}

	/**
	 * Appends .png to the given path; createNewFile throws IOException when the folder doesn't
	 * exist, which the callback catches.
	 */
	public void saveBitmap(String path, Bitmap bitmap) throws IOException {
		File f = new File(path + ".png");
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * id is the cover number, 0 for the user picture and 1 to 6 for the defaults; a null drawable
	 * marks a cover not yet fully downloaded.
	 */
	public class CoverItem {
		public Drawable drawable;

		public int id;
	}

	public interface CoverSavedListener {
		void onCoverSaved();
	}
}

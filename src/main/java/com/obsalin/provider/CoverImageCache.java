/*
 * Caches cover images in two linked stores: JSON metadata in a private SharedPreferences file
 * keyed by the image date (formatted through NetworkUtils), and the picture bytes in an
 * app-private file whose name is the image URL with its punctuation removed. Callers save metadata
 * with saveCoverImage or storeImage and write the bytes through openOutputStream. getCurrentImage
 * then picks today's entry, or the latest one, and decodes its file. pruneOldImages and
 * deleteUnusedFiles keep the two stores matched by removing old entries and then deleting every
 * app file not named after a remaining entry's URL. The context must be set, by injection or by
 * the constructor, before any other call.
 */
package com.obsalin.provider;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obsalin.entity.CoverImage;
import com.obsalin.di.Inject;
import com.obsalin.image.ImageCache;
import com.obsalin.image.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CoverImageCache {
    public static final String PREFS_NAME = "coverimage";

    @Inject
    private Context context;
    private SharedPreferences preferences;
    /**
     * Built to skip fields without the Expose annotation, both when writing and when reading
     * entries.
     */
    private Gson gson;

    /**
     * Use this constructor when nothing injects the Context; it chains to the no-arg constructor
     * so gson is still built.
     */
    public CoverImageCache(Context context) {
        this();
        this.context = context;
    }

    public CoverImageCache() {
        gson = new com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Returns false for null and true after the entry is committed; nothing on this path throws
     * the declared IOException.
     */
    public boolean saveCoverImage(CoverImage coverImage) throws IOException {
        if (coverImage == null) {
            return false;
        }

        return putImage(coverImage);
    }

    /**
     * Reloads the stored entry with the same date key and writes it back with hasVoted set; if no
     * entry exists for that date, nothing changes. coverImage must not be null.
     */
    public void markVoted(CoverImage coverImage) {
        String key = formatDateKey(coverImage.getDate());
        String imageStr = getPreferences().getString(key, null);
        if (imageStr != null) {
            CoverImage cacheImage = gson.fromJson(imageStr, CoverImage.class);
            cacheImage.setHasVoted(true);

            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString(key, gson.toJson(cacheImage));
            editor.commit();
        }
    }

    /**
     * Returns null when the preferences are empty or when any step throws, including a missing
     * image file at openFileInput. If the file opens but does not decode, every entry and every
     * unmatched file is removed, yet the parsed image is still returned with a null bitmap.
     */
    public CoverImage getCurrentImage() {
        CoverImage image = null;
        try {
            if (getPreferences().getAll().size() == 0) {
                Log.d("COVER_NO_RPEF", "NO CACHE PREFS");
                image = null;
            } else {
                Log.d("COVER_PREF_KEY", getPreferences().getAll().keySet().iterator().next());
                String key = formatDateKey(new Date());
                String imageStr = getPreferences().getString(key, null);
                Log.d("COVER_PREF", imageStr + "");
                if (imageStr == null) {
                    // No entry for today, so the entry with the latest parseable date key is used
                    // instead.
                    key = getLatestDateKey();
                    imageStr = getPreferences().getString(key, null);
                }
                image = gson.fromJson(imageStr, CoverImage.class);
                Bitmap bitmap = loadBitmap(image);
                if (bitmap == null) {
                    Log.d("COVER_NO_VALID", "DOWNLOAD ERROR IMAGE, REMOVE ALL");
                    clearAll();
                    deleteUnusedFiles();
                }
                image.setImage(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            image = null;
        }
        return image;
    }

    /**
     * Keys are formatted dates, so each one is parsed back and the greatest is kept; if two dates
     * are equal, the one seen first stays.
     */
    private String getLatestDateKey() {
        Date latestDate = null;

        Map<String, ?> entries = getPreferences().getAll();
        for (String key : entries.keySet()) {
            Date currentDate = parseDateKey(key);
            if (latestDate == null) {
                latestDate = currentDate;
            } else {
                latestDate = latestDate.after(currentDate) ? latestDate : currentDate;
            }
        }

        return formatDateKey(latestDate);
    }

    /**
     * Compares the date stored inside each parsed entry rather than the key. It uses a strict
     * before, so a tie keeps the first entry seen. Returns 0 when nothing is cached.
     */
    public long getCurrentImageId() {
        Map<String, ?> map = getPreferences().getAll();
        if (map != null && map.size() != 0) {
            CoverImage image = null;
            Date latest = null;
            for (String key : map.keySet()) {

                String value = map.get(key).toString();

                CoverImage current = gson.fromJson(value,
                        CoverImage.class);

                if (current != null) {
                    if ((latest == null) || latest.before(current.getDate())) {
                        image = current;
                        latest = current.getDate();
                    }
                }
            }
            return image.getId();

        } else {
            return 0L;
        }
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Removes only the metadata; the image files stay until deleteUnusedFiles runs.
     */
    public void clearAll() {
        getPreferences().edit().clear().commit();
    }

    /**
     * With fewer than 3 entries nothing is pruned, so a small cache is always kept.
     */
    public void pruneOldImages() {
        if (getPreferences().getAll().size() < 3) {
            return;
        }

        Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, -1);
        // Threshold is exactly 24 hours before now; an entry whose parsed key date is earlier than
        // that is removed.
        Date threshold = now.getTime();

        Map<String, ?> map = getPreferences().getAll();
        Date current;
        SharedPreferences.Editor editor = getPreferences().edit();
        for (String key : map.keySet()) {

            // A key that does not parse gives null and is kept.
            current = NetworkUtils.parseDate(key);

            if (current != null && threshold.after(current)) {
                editor.remove(key);
            }
        }
        editor.commit();
        // Runs after the commit so the file set is built from the entries that remain.
        deleteUnusedFiles();
    }

    /**
     * Builds the set of file names that the remaining entries point to, then deletes each file in
     * the app's files directory whose name is not in that set. The first exception stops the pass,
     * and it is only printed.
     */
    private void deleteUnusedFiles() {
        try {
            Set<String> cachedFiles = new HashSet<String>();
            Map<String, ?> map = getPreferences().getAll();

            for (String key : map.keySet()) {
                CoverImage image = gson.fromJson(getPreferences().getString(key, null), CoverImage.class);
                cachedFiles.add(toFileName(image.getUrl()));
            }

            for (String file : context.getFilesDir().list()) {
                if (!cachedFiles.contains(file)) {
                    context.deleteFile(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String formatDateKey(Date date) {
        return NetworkUtils.formatDate(date);
    }

    private Date parseDateKey(String str) {
        return NetworkUtils.parseDate(str);
    }

    private boolean putImage(CoverImage coverImage) {
        if (coverImage == null) {
            return false;
        }

        // One entry per formatted date: saving a second image with the same date replaces the
        // first.
        String key = formatDateKey(coverImage.getDate());
        String imageStr = gson.toJson(coverImage);

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, imageStr);
        editor.commit();
        return true;
    }

    /**
     * Same write as putImage, but without a result; null is ignored.
     */
    public void storeImage(CoverImage coverImage) {
        if (coverImage != null) {
            String key = formatDateKey(coverImage.getDate());
            String imageStr = gson.toJson(coverImage);
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString(key, imageStr);
            editor.commit();
        }
    }

    public String getFileName(CoverImage coverImage) {
        return toFileName(coverImage.getUrl());
    }

    private Bitmap loadBitmap(CoverImage image) throws IOException {
        String fileName = getFileName(image);
        Log.d("COVER", "GET IMAGE FILE FROM CACHE, WITH NAME " + fileName);
        InputStream is = context.openFileInput(fileName);

        // decodeStream returns null for bytes it cannot decode, and getCurrentImage treats that as
        // a broken cache.
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, ImageCache.getOptions());
        is.close();

        return bitmap;
    }

    private String toFileName(String url) {
        return url.replaceAll("[/:\\.\\?=\\-&]", "");
    }

    /**
     * True only for an existing, non-empty file; a null image or URL ends in the catch and gives
     * false.
     */
    public boolean isCached(CoverImage coverImage) {
        try {
            String fileName = toFileName(coverImage.getUrl());
            File file = context.getFileStreamPath(fileName);
            if (file.exists() && file.length() > 0) {
                Log.d("COVER","CACHE FILE EXIST, LENGTH "+file.length());
                return true;
            }
        } catch (Exception ignored) {

        }

        return false;
    }

    /**
     * Returns null if the file cannot be opened. MODE_PRIVATE without append replaces any earlier
     * file for the same URL, and the caller must close the stream.
     */
    public OutputStream openOutputStream(CoverImage coverImage) {
        FileOutputStream os = null;
        try {
            String fileName = getFileName(coverImage);
            os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return os;
    }

    /**
     * Opens the file that openOutputStream wrote, named from the image URL.
     */
    public InputStream openStoredImage(CoverImage coverImage)
            throws FileNotFoundException {
        String fileName = getFileName(coverImage);
        return context.openFileInput(fileName);
    }
}

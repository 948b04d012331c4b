/*
 * Appends auth error records as JSON to a log file and reads them back, using external storage by
 * default or the app-private files directory once switched. Each record is written as the
 * delimiter, then the JSON, then a newline, so readAuthErrors splits the whole text on the
 * delimiter and parses each piece. writeLog opens one writer in append mode when needed and keeps
 * it until closeWriter, restartWriter or a storage switch closes it. writeLog also needs the
 * injected AuthProfileRepository to return a current profile, because the school name and SSID are
 * copied from it.
 */
package com.obsalin.provider;

import com.google.gson.Gson;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.obsalin.entity.AuthErrorLog;
import com.obsalin.di.Inject;
import com.obsalin.rest.RestResponse;
import com.obsalin.school.AuthProfile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class LogFileRepository {
    /**
     * The same file name is used in both storage locations.
     */
    public static final String LOG_FILE_NAME = "onefi.txt";
    /**
     * Written before every record; if it appeared inside a record's JSON, that record would be
     * split apart on reading.
     */
    private static final String DELIMITER = "onefidelimeter";
    @Inject
    Context context;
    @Inject
    AuthProfileRepository profileProvider;
    /**
     * Null means no file is open; writeLog opens one on demand.
     */
    private BufferedWriter writer = null;
    private boolean useExternalStorage = true;

    /**
     * Closes any open writer first, then opens and immediately closes a new one, so the next
     * writeLog reopens the emptied file in append mode.
     */
    public void restartWriter() {
        if (writer != null) {
            closeWriter();
        }
        // opening without append truncates the log file
        openWriter(false);
        closeWriter();
    }

    /**
     * Reads the whole file from the selected storage, adding a newline after each line. It returns
     * an empty string on an I/O error or when external storage is not mounted.
     */
    public String readLog() {
        if (!useExternalStorage) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(context.openFileInput(LOG_FILE_NAME)));
                StringBuilder sb = new StringBuilder();
                while (reader.ready()) {
                    sb.append(reader.readLine()).append("\n");
                }
                return sb.toString();
            } catch (IOException e) {
                Log.e("TEST", "READ LOG FAIL " + e.getMessage());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {

                    }
                }
            }
            return "";
        } else if (isExternalStorageReady()) {
            BufferedReader reader = null;
            File root = Environment.getExternalStorageDirectory();
            try {
                File logFile = new File(root, LOG_FILE_NAME);
                reader = new BufferedReader(new FileReader(logFile));
                StringBuilder sb = new StringBuilder();
                while (reader.ready()) {
                    sb.append(reader.readLine()).append("\n");
                }
                return sb.toString();
            } catch (IOException e) {
                Log.e("TEST", "READ LOG FAIL " + e.getMessage());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return "";
    }

    private boolean openWriter(boolean append) {
        if (useExternalStorage) {
            return openExternalWriter(append);
        } else {
            return openInternalWriter(append);
        }
    }

    /**
     * Read-only media also counts as ready, so a later write attempt can still fail when the file
     * is opened; that failure is caught there.
     */
    private boolean isExternalStorageReady() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        } else {
            Log.e("TEST", "NO EXTERNAL STORAGE TO WRITE LOG FILE");
            return false;
        }
    }

    private boolean openExternalWriter(boolean append) {
        if (!isExternalStorageReady()) {
            return false;
        }

        File root = Environment.getExternalStorageDirectory();
        try {
            File logFile = new File(root, LOG_FILE_NAME);
            // With append false, the existing file is truncated.
            FileOutputStream outStream = new FileOutputStream(logFile, append);
            OutputStreamWriter writer = new OutputStreamWriter(outStream);
            this.writer = new BufferedWriter(writer);
            return true;
        } catch (IOException e) {
            Log.e("TEST", "INIT WRITER FAIL " + e.getMessage());
        }
        // Leaves writer null after a failed open, so writeLog tries again next time.
        writer = null;
        return false;
    }

    private boolean openInternalWriter(boolean append) {
        int mode = Context.MODE_PRIVATE;
        if (append) {
            // Adding MODE_APPEND keeps earlier records; without it the file is replaced.
            mode |= Context.MODE_APPEND;
        }

        try {
            FileOutputStream stream = context.openFileOutput(LOG_FILE_NAME, mode);
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            this.writer = new BufferedWriter(writer);
            return true;
        } catch (FileNotFoundException e) {
            Log.e("TEST", "INIT WRITER FAIL " + e.getMessage());
        }

        return false;
    }

    /**
     * Sends the message only to logcat, not to the log file.
     */
    public void logMessage(String tag, String message) {
        if (tag == null || message == null) {
            Log.e("TEST", "LogFileRepository.d() tag or content is null !");
        } else {
            Log.d(tag, message);
        }
    }

    /**
     * For text "D{a}\nD{b}\n", where D is the delimiter, the split gives "", "{a}\n" and "{b}\n".
     * The empty first piece throws at substring and is skipped, and so is any piece shorter than
     * 10 characters or not valid JSON.
     */
    public List<AuthErrorLog> readAuthErrors() {
        String content = readLog();
        String[] records = content.split(DELIMITER);
        Log.d("TEST", "LINE SIZE " + records.length);
        Gson gson = new Gson();
        List<AuthErrorLog> logs = new ArrayList<AuthErrorLog>();
        for (String line : records) {
            try {
                Log.d("TEST", line.substring(0, 10));
                logs.add(gson.fromJson(line,AuthErrorLog.class));
            } catch (Exception ignored) {

            }
        }
        return logs;
    }

    public void logError(Exception ex) {
        // A null response marks an error that came without a REST reply.
        AuthErrorLog log = new AuthErrorLog(ex, null);
        writeLog(log);
    }

    public void logRestError(Exception ex, RestResponse response) {
        AuthErrorLog log = new AuthErrorLog(ex, response);
        writeLog(log);
    }

    public void writeLog(AuthErrorLog log) {
        // The profile fields must be set before serialization so they appear in the stored JSON.
        AuthProfile profile = profileProvider.loadCurrentProfile();
        log.setSchool(profile.getSchoolName());
        log.setSsid(profile.getSsid());

        Gson gson = new Gson();
        String json = gson.toJson(log);
        if (writer == null) {
            // If no writer can be opened, the record is dropped and only logged.
            if (!openWriter(true)) {
                Log.e("TEST", "NO WRITER");
                return;
            }
        }

        try {
            writer.write(DELIMITER);
            writer.write(json);
            writer.newLine();
            // Flushing after each record puts it in the file even if the writer is never closed.
            writer.flush();
        } catch (IOException e) {
            Log.e("TEST", "LOG FILE ", e);
        }
    }

    public void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {

            }
        }
        writer = null;
    }

    public boolean isUsingExternalStorage() {
        return useExternalStorage;
    }

    /**
     * Closes the current writer so the next writeLog opens the newly selected location.
     */
    public void setUseExternalStorage(boolean useExternalStorage) {
        this.useExternalStorage = useExternalStorage;
        closeWriter();
    }
}

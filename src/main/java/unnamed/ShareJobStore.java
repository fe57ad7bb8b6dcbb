/*
 * Stores quick-share jobs as JSON files under the app's files folder, one per id, with photo
 * copies in the cache folder. Every instance method synchronizes on the store, so update's
 * read-modify-write cannot interleave with another call on INSTANCE. Writes go to a temp file that
 * is synced and renamed over the job file. Reads treat a missing or malformed file as no job.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quick-share jobs, one JSON file per job id in the app's files. Every read and write holds this
 * object's lock.
 */
public final class ShareJobStore {
    /**
     * The single shared store; its lock guards only access that goes through this object.
     */
    public static final ShareJobStore INSTANCE = new ShareJobStore();
    /** States of a job that a running service is working on. */
    public static final Set<String> ACTIVE_STATES =
            new HashSet<>(Arrays.asList("queued", "reserving", "downloading", "uploading", "processing"));

    /** The job's JSON file. */
    public static File jobFile(Context context, String id) {
        // For id "abc" this gives quick_share/abc.json inside the files folder.
        return new File(new File(context.getFilesDir(), "quick_share"), id + ".json");
    }

    /** The job's photo copy. Its folder holds only photo copies (the cache quota counts it). */
    public static File cacheFile(Context context, String id) {
        File dir = new File(context.getCacheDir(), "quick_share");
        // Creates the folder on each call; a failed mkdirs shows up only when the file is written.
        dir.mkdirs();
        return new File(dir, id + ".jpg");
    }

    /** All readable jobs, newest first. */
    public final synchronized List<JSONObject> listJobs(Context context) {
        // Only .json names are read, so .tmp files from an interrupted write are skipped.
        File[] files = new File(context.getFilesDir(), "quick_share").listFiles((dir, name) -> name.endsWith(".json"));
        ArrayList<JSONObject> jobs = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which gives an empty
        // list.
        if (files == null) {
            return jobs;
        }
        for (File file : files) {
            JSONObject job = read(file);
            // Unreadable jobs are left out instead of failing the whole list.
            if (job != null) {
                jobs.add(job);
            }
        }
        // Sorted by createdAt, newest first; a job without it counts as 0 and sorts last.
        jobs.sort(Comparator.comparingLong((JSONObject job) -> job.optLong("createdAt")).reversed());
        return jobs;
    }

    /** The stored job, or null when there is none. */
    public final synchronized JSONObject loadJob(Context context, String id) {
        return read(jobFile(context, id));
    }

    public final synchronized boolean isCancelRequested(Context context, String id) {
        JSONObject job = loadJob(context, id);
        // A missing job, or one without the flag, reads as not cancelled.
        return job != null && job.optBoolean("cancelRequested");
    }

    /**
     * Applies the mutation to the stored job (a new one with id and createdAt when none is
     * stored) and writes it back. A mutation that throws leaves the file unchanged.
     */
    public final synchronized void update(Context context, String id, NextFunction mutation) {
        try {
            JSONObject job = loadJob(context, id);
            if (job == null) {
                // A new job gets id and createdAt before the mutation runs, so the mutation can
                // still change them.
                job = new JSONObject().put("id", id).put("createdAt", System.currentTimeMillis());
            }
            // The mutation runs before any file is touched, so an exception from it leaves the
            // stored job as it was.
            mutation.invoke(job);
            File file = jobFile(context, id);
            file.getParentFile().mkdirs();
            // Writing a sibling .tmp file and renaming it keeps the old job file whole if the
            // write is cut short.
            File temp = new File(file.getPath() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(job.toString().getBytes(StandardCharsets.UTF_8));
                // Flushes the bytes to storage before the rename, so the renamed file is complete
                // even after a crash.
                out.getFD().sync();
            }
            // A failed rename becomes an IOException and leaves the .tmp file behind.
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot write " + file);
            }
        } catch (IOException | JSONException e) {
            // Checked I/O and JSON errors are rethrown unchecked, so callers see
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** The job in file, or null when it is missing or unreadable. */
    private static JSONObject read(File file) {
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // Decoded as UTF-8, the same charset update writes with.
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            // Any read or parse failure counts as no job.
            return null;
        }
    }
}

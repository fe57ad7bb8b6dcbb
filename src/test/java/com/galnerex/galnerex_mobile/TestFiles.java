/*
 * Backs content URIs in Robolectric tests with temporary files in the app's cache. add and gallery
 * register this provider for an authority, and every instance reads the same static maps, keyed by
 * key(uri). A URI must be added or inserted before query, getType or openFile can find it. insert
 * creates both a file and a row of values, which later queries read and update changes.
 */
package com.galnerex.galnerex_mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * Files for runs and tests, served as the system's document and media providers would: a
 * document URI (.../document/ID) is keyed by its document id, whose '/'-separated folders the
 * children query of a tree lists; any other URI by its path, with the media columns. The content
 * is read at the very URI given. Entries inserted into a MediaStore collection (the camera
 * download) get a file that opens read-write, and answer their name, folder and pending flag.
 */
public class TestFiles extends ContentProvider {
    /**
     * The single modification time of every entry, in seconds. row returns it as is for
     * date_modified and times 1000 for the document column, which counts milliseconds.
     */
    static final long MODIFIED = 1765000000L;
    /**
     * These maps are static and keep insertion order. Every provider instance shares them,
     * whatever authority it was set up for, and a children listing follows the order in which
     * files were added.
     */
    static final Map<String, File> FILES = new LinkedHashMap<>();
    static final Map<String, String> TYPES = new LinkedHashMap<>();
    /** The values of inserted entries (_display_name, relative_path, is_pending), by key. */
    static final Map<String, ContentValues> ROWS = new LinkedHashMap<>();

    /** Serves MediaStore (authority "media"), where downloads are inserted. */
    public static void gallery() {
        Robolectric.setupContentProvider(TestFiles.class, "media");
    }

    /** Makes a file at uri: an image type gets a 1600x1200 JPEG, any other type `bytes` bytes (a video frame too). */
    public static void add(Uri uri, String mime, int bytes) throws Exception {
        Robolectric.setupContentProvider(TestFiles.class, uri.getAuthority());
        File file = File.createTempFile("file", null, RuntimeEnvironment.getApplication().getCacheDir());
        if (mime.startsWith("image/")) {
            BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
            // This draws a gradient so the picture is not flat: red rises with x and blue with y.
            // At x 1599, y 0 the pixel is (1599*255/1600)<<16 = 254<<16.
            for (int y = 0; y < 1200; y++) for (int x = 0; x < 1600; x++) image.setRGB(x, y, x * 255 / 1600 << 16 | y * 255 / 1200);
            ImageIO.write(image, "jpg", file);
        } else {
            // A video's frame as the media framework would read it for a 256 px thumbnail
            ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(
                RuntimeEnvironment.getApplication(), uri), -1, 256, 256, Bitmap.createBitmap(256, 144, Bitmap.Config.ARGB_8888));
            // Counting bytes that wrap every 256, so byte 300 is 44; a shifted or partial read
            // shows in tests.
            byte[] data = new byte[bytes];
            for (int i = 0; i < bytes; i++) data[i] = (byte) i;
            Files.write(file.toPath(), data);
        }
        // Read through the resolver's stream table: a file descriptor can't be closed on this JVM
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            // Each open gets a fresh stream from the start of the file. The supplier can't throw a
            // checked exception, so a vanished file surfaces as IllegalStateException.
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        FILES.put(key(uri), file);
        TYPES.put(key(uri), mime);
    }

    static String key(Uri uri) {
        List<String> segments = uri.getPathSegments();
        int document = segments.indexOf("document");
        return uri.getAuthority() + ":" + (document >= 0 ? segments.get(document + 1) : uri.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String key = key(uri);
        // Any selection is taken as the lookup of inserted entries by name and folder. args[0]
        // must equal the display name and args[1] the stored relative path, trailing slash
        // included. Only entries whose key lies under the queried collection's key match.
        if (selection != null) {
            // An entry of the collection by "_display_name = ? AND relative_path = ?"
            for (Map.Entry<String, ContentValues> row : ROWS.entrySet()) {
                if (row.getKey().startsWith(key + "/") && args[0].equals(row.getValue().getAsString("_display_name"))
                        && args[1].equals(row.getValue().getAsString("relative_path"))) {
                    cursor.addRow(row(projection, row.getKey(), null));
                }
            }
            return cursor;
        }
        if (!uri.getLastPathSegment().equals("children")) {
            if (FILES.containsKey(key)) cursor.addRow(row(projection, key, TYPES.get(key)));
            return cursor;
        }
        // The files right in the folder, and each subfolder once
        String folder = key + "/";
        java.util.Set<String> listed = new java.util.HashSet<>();
        for (String k : FILES.keySet()) {
            if (!k.startsWith(folder)) continue;
            int slash = k.indexOf('/', folder.length());
            String child = slash < 0 ? k : k.substring(0, slash);
            if (listed.add(child)) cursor.addRow(row(projection, child, slash < 0 ? TYPES.get(k) : Document.MIME_TYPE_DIR));
        }
        return cursor;
    }

    /**
     * The document id drops the authority, and the name is the inserted _display_name or else the
     * last path part. Unknown columns get 0. For 'a:r/x.jpg' the id is 'r/x.jpg' and the name
     * 'x.jpg'. _id needs a numeric last part, as inserted entries have.
     */
    private static Object[] row(String[] projection, String key, String mime) {
        Object[] row = new Object[projection.length];
        File file = FILES.get(key);
        ContentValues values = ROWS.get(key);
        for (int i = 0; i < projection.length; i++) {
            switch (projection[i]) {
                case Document.COLUMN_DOCUMENT_ID: row[i] = key.substring(key.indexOf(':') + 1); break;
                case Document.COLUMN_DISPLAY_NAME: row[i] = values != null ? values.getAsString("_display_name") : key.substring(key.lastIndexOf('/') + 1); break;
                case "_id": row[i] = Long.parseLong(key.substring(key.lastIndexOf('/') + 1)); break;
                case "is_pending": row[i] = values != null ? values.getAsInteger("is_pending") : 0; break;
                case Document.COLUMN_MIME_TYPE: row[i] = mime; break;
                // A listed subfolder has no file, so its size is 0.
                case Document.COLUMN_SIZE: row[i] = file == null ? 0 : file.length(); break;
                case Document.COLUMN_LAST_MODIFIED: row[i] = MODIFIED * 1000; break;
                case "date_modified": row[i] = MODIFIED; break;
                default: row[i] = 0;
            }
        }
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return TYPES.get(key(uri));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri entry = uri.buildUpon().clearQuery().appendPath(String.valueOf(2000 + ROWS.size())).build();
        try {
            FILES.put(key(entry), File.createTempFile("media", null, RuntimeEnvironment.getApplication().getCacheDir()));
        } catch (IOException e) {
            return null;
        }
        TYPES.put(key(entry), values.getAsString("mime_type"));
        ContentValues row = new ContentValues(values);
        // MediaStore keeps folders with a trailing slash
        row.put("relative_path", values.getAsString("relative_path").replaceAll("/?$", "/"));
        ROWS.put(key(entry), row);
        return entry;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens the temp file in the mode asked, which is how an inserted download gets written.
        // An unknown key throws.
        File file = FILES.get(key(uri));
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Only inserted entries update. The new values are merged into the stored row, so
        // is_pending 0 clears the flag that later queries return. The selection is ignored, and
        // any other URI reports 0 rows.
        ContentValues row = ROWS.get(key(uri));
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }
}

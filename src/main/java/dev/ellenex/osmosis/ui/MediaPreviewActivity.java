/*
 * Shows one camera file full screen and lets the user step through its group, scrub, trim and hand
 * the gallery copy to other apps. onCreate binds the views, reads the intent extras into items and
 * currentIndex, and calls showCurrent. showCurrent resets per-file state, then either starts video
 * playback or a photo LoadJob sized to the screen, and rebuilds the thumbnail strip and labels.
 * The seek bar callbacks draw scrub frames from a lazily made FrameCache, while the main-thread
 * handler carries progress updates; onDestroy removes those posts and cancels the load. Every
 * place shown sets file and currentIndex together before calling showCurrent.
 */
package dev.ellenex.osmosis.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.galnerex.galnerex_mobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.DispatchRunnable;
import unnamed.EmptyList;
import unnamed.FrameCache;
import unnamed.Helpers;
import unnamed.LazyValue;
import unnamed.LifecycleSource;
import unnamed.LifecycleState;
import unnamed.ListUtils;
import unnamed.LoadJob;
import unnamed.MediaGroupAdapter;
import unnamed.MediaImportCodec;
import unnamed.MediaItem;
import unnamed.MediaPreparedListener;
import unnamed.MediaPreviewClickHandler;
import unnamed.MediaPreviewProvider;
import unnamed.MediaPreviewTask;
import unnamed.PacketFormatter;
import unnamed.Pair;
import unnamed.PreviewErrorListener;
import unnamed.PreviewGestureListener;
import unnamed.PreviewTask;
import unnamed.SavedMedia;
import unnamed.StreamRequest;
import unnamed.TaskRunnable;
import unnamed.ZoomController;

/**
 * Full-screen preview of one camera photo or video.
 */
public class MediaPreviewActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
    /** Whether each preview type (by name) can be shown. */
    public final HashMap<String, Boolean> previewAvailable = new HashMap<>();
    /** The source of each preview type; null when it has none. */
    public final HashMap<String, Uri> previewUris = new HashMap<>();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread and can touch views;
     * onDestroy drops every pending post on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** This screen's lifecycle state. */
    public final LifecycleSource lifecycleOwner = new LifecycleSource();
    /** Moves the seek bar and the time label with playback, every 250 ms. */
    public final DispatchRunnable progressUpdater = new DispatchRunnable(7, this);
    /** The user is dragging the seek bar. */
    public boolean seeking;
    public VideoView videoView;
    public ProgressBar seekBar;
    /** Playback position and clip length, as m:ss. */
    public TextView txtCur;
    public TextView txtTotal;
    /** Shown while the video loads. */
    public View spinner;
    /** The overlay with the playback controls. */
    public View controls;
    /** The scrub-frame image, and the number of the clip it belongs to (bumped on every clip change). */
    public ImageView scrubImage;
    public int scrubGeneration;
    public TextView btnQuickShare;

    /** ms as m:ss; e.g. 125000 gives "2:05". */
    public static String formatTime(int ms) {
        // Negative input clamps to 0 and minutes are not wrapped into hours: 3725000 ms is 3725 s,
        // which gives "62:05".
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Sets the seek bar and the time label to the playback position. */
    public void refreshControls() {
        // Does nothing until all three views are bound; setProgress here is not from the user, so
        // onProgressChanged does not start a scrub.
        if (videoView != null && seekBar != null && txtCur != null) {
            seekBar.setProgress(videoView.getCurrentPosition());
            txtCur.setText(formatTime(videoView.getCurrentPosition()));
        }
    }

    /** Called with each progress update: the play/pause button follows the player. */
    public void onPlaybackTick() {
        updatePlayPauseButton();
    }

    public void showControls() {
        if (controls != null) {
            controls.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the camera file whose path is the extra "path" (its id): the MediaItem "item", with the
     * other files of its group (MediaItem list "group") to move between, or else a file made from the
     * path (of the extra "format"; OSV plays by index first); "client" is the camera's HTTP server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_preview);
        grid = findViewById(R.id.grid);
        photoView = findViewById(R.id.photoView);
        videoView = findViewById(R.id.videoView);
        scrubImage = findViewById(R.id.scrubImage);
        spinner = findViewById(R.id.spinner);
        topInfo = findViewById(R.id.topInfo);
        btnQuickShare = findViewById(R.id.btnQuickShare);
        btnSync = findViewById(R.id.btnSync);
        savedActions = findViewById(R.id.savedActions);
        controls = findViewById(R.id.controls);
        burstStrip = findViewById(R.id.burstStrip);
        burstRow = findViewById(R.id.burstRow);
        trimRow = findViewById(R.id.trimRow);
        trimLabel = findViewById(R.id.trimLabel);
        seekBar = findViewById(R.id.seekBar);
        txtCur = findViewById(R.id.txtCur);
        txtTotal = findViewById(R.id.txtTotal);
        btnPlayPause = findViewById(R.id.btnPlayPause);
        btnCapture = findViewById(R.id.btnCapture);
        captureSpinner = findViewById(R.id.captureSpinner);
        int[] buttons = {R.id.btnSync, R.id.btnPlayPause, R.id.btnRewind, R.id.btnForward, R.id.btnCapture,
                R.id.btnTrimStart, R.id.btnTrimEnd, R.id.btnShare, R.id.btnEdit, R.id.btnQuickShare};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new MediaPreviewClickHandler(this, i));
        }
        zoomController = new ZoomController(photoView);
        GestureDetector gestures = new GestureDetector(this, new PreviewGestureListener(this));
        grid.setOnTouchListener((v, event) -> gestures.onTouchEvent(event));
        ((SeekBar) seekBar).setOnSeekBarChangeListener(this);
        client = getIntent().getStringExtra("client");
        String path = getIntent().getStringExtra("path");
        // Only the exact extra "OSV" selects mode 1; a missing extra or any other value gives 0.
        previewMode = "OSV".equals(getIntent().getStringExtra("format")) ? 1 : 0;
        MediaItem item = (MediaItem) getIntent().getSerializableExtra("item");
        List<MediaItem> group = (List<MediaItem>) getIntent().getSerializableExtra("group");
        // Without a passed item, one is built from the path, its name being the text after the
        // last '/', e.g. "/DCIM/a.mp4" gives "a.mp4".
        if (item == null) {
            item = new MediaItem(path, path.substring(path.lastIndexOf('/') + 1), 0, path, 0, null, 0, 0, false);
        }
        // A missing group becomes a one-item list holding just the item.
        items.addAll(group != null ? group : ListUtils.listOf(item));
        // The last entry whose id equals the path wins; if none matches, currentIndex keeps its
        // default 0 and the first file is shown.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id.equals(path)) {
                currentIndex = i;
            }
        }
        // file and currentIndex are set together here and in the thumbnail taps, since the
        // controls act on file while the strip marks currentIndex.
        file = items.get(currentIndex);
        showCurrent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lifecycle state follows the activity's: RESUMED after super.onResume, and back to
        // STARTED before super.onPause runs.
        lifecycleOwner.state = LifecycleState.RESUMED;
    }

    @Override
    protected void onPause() {
        lifecycleOwner.state = LifecycleState.STARTED;
        super.onPause();
    }

    /** Refreshes the preview controls from previewAvailable and previewUris (by file id): the gallery copy's share and edit. */
    public void updatePreviews() {
        // Only an explicit TRUE counts: a missing key or FALSE clears savedFile even when a URI is
        // stored for the id.
        savedFile = Boolean.TRUE.equals(previewAvailable.get(file.id)) ? previewUris.get(file.id) : null;
        // The gallery actions show only with a saved copy and while the top info bar is visible.
        savedActions.setVisibility(savedFile != null && topInfo.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /** Stops the progress updates, the photo load and the scrub worker. */
    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on the handler, which includes
        // the progress updater.
        handler.removeCallbacksAndMessages(null);
        getLoadJob().cancel();
        // getFrameCache creates a cache if none exists yet before clearing it.
        getFrameCache().clear();
        super.onDestroy();
    }

    /** Dragging the seek bar: the time label and the scrub frame follow the finger (the nearest frame made so far, then the exact one). */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Programmatic changes (fromUser false) and changes outside a drag are ignored, so
        // playback ticks never move the scrub frame.
        if (fromUser && seeking) {
            txtCur.setText(formatTime(progress));
            // The closest cached frame is shown at once, so the image follows the finger before
            // the PreviewTask below runs.
            Pair nearest = FrameCache.nearestEntry(getFrameCache().bitmaps, progress);
            if (nearest != null) {
                scrubImage.setImageBitmap((android.graphics.Bitmap) nearest.second);
            }
            new PreviewTask(this, 2).run();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        seeking = true;
        // seeking is set first so onProgressChanged treats the drag as a scrub; the scrub frame
        // appears only when seekEnabled.
        scrubImage.setVisibility(seekEnabled ? View.VISIBLE : View.GONE);
    }

    /** The finger lifts: playback goes to the chosen time. */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // seeking is cleared before the seek, so later progress changes are not treated as
        // scrubbing.
        seeking = false;
        scrubImage.setVisibility(View.GONE);
        videoView.seekTo(bar.getProgress());
        refreshControls();
    }

    /** The thumbnails of the group's files, made on first use. */
    public final LazyValue thumbnailProvider = new LazyValue(new MediaPreviewProvider(this, 2));

    /** Shows the files of a group of several as a strip of thumbnails; a tap on one shows it, and with sync on the grid gets it as the group's choice. */
    public void showBurst() {
        burstRow.removeAllViews();
        // A lone file gets an empty strip: with one item, burstFrames is empty, no thumbnails are
        // added and the strip is hidden below.
        burstFrames = items.size() > 1 ? items : EmptyList.INSTANCE;
        burstIndex = currentIndex;
        // 64 dp converted to pixels and truncated; at density 2.75 that is a 176 px square.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < burstFrames.size(); i++) {
            ImageView thumb = new ImageView(this);
            String path = MediaGroupAdapter.thumbnailPath(items.get(i));
            thumb.setTag(path);
            thumb.setSelected(i == currentIndex);
            // Copy of i for the click lambda; the tap sets currentIndex and file together, and
            // showCurrent then rebuilds this strip with the new selection.
            int index = i;
            thumb.setOnClickListener(v -> {
                currentIndex = index;
                file = items.get(index);
                showCurrent();
                if (syncEnabled) {
                    pushSyncState();
                }
            });
            burstRow.addView(thumb, new ViewGroup.LayoutParams(size, size));
            if (path != null) {
                // Each thumbnail with a path loads on its own new thread, all sharing the one
                // lazily made provider; thumbnails without a path stay empty.
                new Thread(new TaskRunnable(path, thumbnailProvider.create(), thumb, 1)).start();
            }
        }
        burstStrip.setVisibility(burstFrames.isEmpty() ? View.GONE : View.VISIBLE);
    }

    // The previewed file, navigation, capture, trim, folder sync and playback sources.
    /** The camera's address on its Wi-Fi. */
    public String client;
    /** The camera's HTTP media server and the frame grabber, made on first use. */
    public final LazyValue fetcherProvider = new LazyValue(new MediaPreviewProvider(this, 0));
    public final LazyValue grabberProvider = new LazyValue(new MediaPreviewProvider(this, 1));
    /** The files the preview can move between, and the one shown. */
    public List<MediaItem> items = new ArrayList<>();
    public int currentIndex;
    public MediaItem file;
    /** The shown photo's size as "W×H", once known. */
    public String dimensions;
    public int burstIndex;
    /**
     * EmptyList until a group of several is shown; highlightMarks holds the last trim marks handed
     * to the seek bar.
     */
    public List burstFrames = EmptyList.INSTANCE;
    public List highlightMarks = EmptyList.INSTANCE;
    public ViewGroup burstRow;
    public View burstStrip;
    public Runnable burstRunnable;
    public ZoomController zoomController;
    public ImageView photoView;
    public View topInfo;
    public View savedActions;
    public View trimRow;
    public TextView trimLabel;
    public View grid;
    public ImageView btnPlayPause;
    public View btnSync;
    public ImageView btnCapture;
    public View captureSpinner;
    public boolean capturing;
    /** The file's copy in the gallery, or null. */
    public Uri savedFile;
    /** 1 streams the camera's companion (proxy) file first. */
    public int previewMode;
    public boolean seekEnabled;
    /** The file is queued for import; the grid gets it back with the trim. */
    public boolean syncEnabled;
    /**
     * -1 means unset; showCurrent resets both to -1 for every file, and pushSyncState and
     * updateTrimLabels pass or show negatives as unset.
     */
    public long trimStartMs = -1L;
    public long trimEndMs = -1L;
    /** The URLs the video can play from, tried in order. */
    public List<String> candidates = new ArrayList<>();
    public int candidateIndex;
    public FrameCache frameCache;
    /**
     * Starts as a job with no task, so onDestroy can cancel it even if no photo was ever loaded.
     */
    public LoadJob loadJob = new LoadJob(null);

    public LoadJob getLoadJob() {
        return loadJob;
    }

    public FrameCache getFrameCache() {
        // Created on first call and kept, so callers of this getter never get null.
        if (frameCache == null) {
            frameCache = new FrameCache(new PacketFormatter(21));
        }
        return frameCache;
    }

    /** The camera HTTP URL of a file on the camera. */
    public String urlOf(String path, int storage) {
        // client is the camera's host as passed in the intent, joined to the storage path
        // MediaImportCodec builds for path and storage.
        return "http://" + client + MediaImportCodec.buildStoragePath(path, storage);
    }

    /** The file the controls act on. */
    public MediaItem currentEntry() {
        return file;
    }

    /** Shows file: a video plays from the camera, a photo loads at screen size. */
    public void showCurrent() {
        // Per-file state is reset first: the scrub number moves on and cached frames and the trim
        // are dropped, so nothing from the previous file carries over.
        scrubGeneration++;
        getFrameCache().clear();
        trimStartMs = -1L;
        trimEndMs = -1L;
        new TaskRunnable(this, file.id, SavedMedia.find(this, file), 10).run();
        spinner.setVisibility(View.VISIBLE);
        if (file.isVideo()) {
            new PreviewTask(this, 1).run();
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Photos load through a new LoadJob aimed at the screen's full pixel size; it starts
            // at once and is kept so onDestroy can cancel it.
            loadJob = new LoadJob(new MediaPreviewTask(StreamRequest.paths(file, file.fileIndex, previewMode), this, metrics,
                    metrics.widthPixels, metrics.heightPixels));
            loadJob.start();
        }
        // The trim row shows only for videos; updateTrimLabels then shows "… – …" because both
        // ends were just reset.
        trimRow.setVisibility(file.isVideo() ? View.VISIBLE : View.GONE);
        showBurst();
        updateTrimLabels();
        updateSyncButton();
    }

    public void resetView() {
        if (zoomController != null) {
            zoomController.resetZoom();
        }
        // Zoom is reset before the image is cleared, so the next photo starts unzoomed.
        photoView.setImageDrawable(null);
    }

    public void playCandidate(String url) {
        // Both listeners are set before setVideoURI and carry the URL, so the error or prepare
        // event for this source is tied to it.
        videoView.setOnErrorListener(new PreviewErrorListener(this, url));
        videoView.setOnPreparedListener(new MediaPreparedListener(this, url, 1));
        videoView.setVideoURI(Uri.parse(url));
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showError(String message) {
        // Errors are also logged, and stay on screen longer than showMessage's short toast.
        Log.i("Osmosis", message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** The capture button back, after a failed capture. */
    public void resetCapture() {
        // capturing is cleared so a new capture can start; the spinner is hidden and the camera
        // icon restored.
        capturing = false;
        captureSpinner.setVisibility(View.GONE);
        btnCapture.setImageResource(R.drawable.ic_camera);
        btnCapture.setVisibility(View.VISIBLE);
    }

    /** The result the grid gets: the file opened, whether it is queued, its trim (-1 when unset) and the group's file shown instead of it, if one is. */
    public void pushSyncState() {
        // The original path from the intent, not the one now shown, identifies the file the grid
        // opened.
        String path = getIntent().getStringExtra("path");
        Intent result = new Intent().putExtra("path", path).putExtra("queued", syncEnabled)
                .putExtra("trim_start", trimStartMs).putExtra("trim_end", trimEndMs);
        // The group selection extras are added only after moving to a different file of the group.
        if (!file.id.equals(path)) {
            result.putExtra("group_sel_path", file.path).putExtra("group_sel_thumb", file.thumb);
        }
        // setResult only stores the result; the grid receives the latest one stored when this
        // screen finishes.
        setResult(RESULT_OK, result);
    }

    public void updateSyncButton() {
        btnSync.setSelected(syncEnabled);
    }

    public void updatePlayPauseButton() {
        btnPlayPause.setImageResource(videoView.isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    /** Moves playback by deltaMs, kept within the clip. */
    public void seekBy(int deltaMs) {
        // The target is clamped to 0..duration: at 3000 ms a -10000 step goes to 0, and at 55000
        // ms in a 60000 ms clip a +10000 step stops at 60000.
        videoView.seekTo(Math.max(0, Math.min(videoView.getDuration(), videoView.getCurrentPosition() + deltaMs)));
        refreshControls();
    }

    /** Shows the trim as "start – end" (an unset end shows as "…") and marks its ends on the seek bar. */
    public void updateTrimLabels() {
        // E.g. start 5000 with the end unset gives "0:05 – …" and a single mark at 5000.
        trimLabel.setText((trimStartMs < 0 ? "…" : formatTime((int) trimStartMs)) + " – "
                + (trimEndMs < 0 ? "…" : formatTime((int) trimEndMs)));
        ArrayList<Integer> marks = new ArrayList<>();
        // Only set ends (0 or more) become marks, so the list holds zero, one or two positions.
        for (long mark : new long[]{trimStartMs, trimEndMs}) {
            if (mark >= 0) {
                marks.add((int) mark);
            }
        }
        highlightMarks = marks;
        ((HighlightSeekBar) seekBar).setMarks(marks);
    }

    /** Hands the file's gallery copy to another app with action (send or edit). */
    public void launchWithAction(String action) {
        // Without a gallery copy there is nothing to share or edit, so the call does nothing.
        if (savedFile == null) {
            return;
        }
        String type = file.isVideo() ? "video/*" : "image/*";
        Intent intent = new Intent(action);
        // A send passes the URI as EXTRA_STREAM; other actions carry it as the intent data.
        if (Intent.ACTION_SEND.equals(action)) {
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, savedFile);
        } else {
            intent.setDataAndType(savedFile, type);
        }
        // The receiving app gets read access to the URI, and the chooser lets the user pick that
        // app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, null));
    }
}

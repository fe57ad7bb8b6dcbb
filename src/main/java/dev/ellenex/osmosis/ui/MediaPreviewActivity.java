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
import unnamed.MediaImportCodec;
import unnamed.MediaItem;
import unnamed.MediaPreparedListener;
import unnamed.MediaPreviewClickHandler;
import unnamed.MediaPreviewProvider;
import unnamed.MediaPreviewTask;
import unnamed.PacketFormatter;
import unnamed.PreviewErrorListener;
import unnamed.PreviewGestureListener;
import unnamed.SavedMedia;
import unnamed.StreamRequest;
import unnamed.ZoomController;

/**
 * Full-screen preview of one camera photo or video.
 */
public class MediaPreviewActivity extends Activity {
    /** Whether each preview type (by name) can be shown. */
    public final HashMap<String, Boolean> previewAvailable = new HashMap<>();
    /** The source of each preview type; null when it has none. */
    public final HashMap<String, Uri> previewUris = new HashMap<>();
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
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Sets the seek bar and the time label to the playback position. */
    public void refreshControls() {
        if (videoView != null && seekBar != null && txtCur != null) {
            seekBar.setProgress(videoView.getCurrentPosition());
            txtCur.setText(formatTime(videoView.getCurrentPosition()));
        }
    }

    /** Called with each progress update. */
    public void onPlaybackTick() {
    }

    public void showControls() {
        if (controls != null) {
            controls.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the camera file whose path is the extra "path" (its id), with the other files of its group
     * (extra "group") to move between; "client" is the camera's address.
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
        client = getIntent().getStringExtra("client");
        String path = getIntent().getStringExtra("path");
        List<String> ids = getIntent().getStringArrayListExtra("group");
        if (ids == null) {
            ids = ListUtils.listOf(path);
        }
        for (String id : ids) {
            items.add(new MediaItem(id, id.substring(id.lastIndexOf('/') + 1), 0, id, 0, null, 0, 0, false));
        }
        currentIndex = Math.max(0, ids.indexOf(path));
        file = items.get(currentIndex);
        showCurrent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleOwner.state = LifecycleState.RESUMED;
    }

    @Override
    protected void onPause() {
        lifecycleOwner.state = LifecycleState.STARTED;
        super.onPause();
    }

    /** Refreshes the preview controls from previewAvailable and previewUris. */
    public void updatePreviews() {
    }

    // The previewed file, navigation, capture, trim, folder sync and playback sources.
    /** Read by callers only to load this class. */
    public static int statusCode;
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
    public long trimStartMs = -1L;
    public long trimEndMs = -1L;
    /** The URLs the video can play from, tried in order. */
    public List<String> candidates = new ArrayList<>();
    public int candidateIndex;
    public FrameCache frameCache;
    public LoadJob loadJob = new LoadJob(null);

    public LoadJob getLoadJob() {
        return loadJob;
    }

    public FrameCache getFrameCache() {
        if (frameCache == null) {
            frameCache = new FrameCache(new PacketFormatter(21));
        }
        return frameCache;
    }

    /** The camera HTTP URL of a file on the camera. */
    public String urlOf(String path, int storage) {
        return "http://" + client + MediaImportCodec.buildStoragePath(path, storage);
    }

    /** The file the controls act on. */
    public MediaItem currentEntry() {
        return file;
    }

    /** Shows file: a video plays from the camera, a photo loads at screen size. */
    public void showCurrent() {
        scrubGeneration++;
        getFrameCache().clear();
        trimStartMs = -1L;
        trimEndMs = -1L;
        savedFile = SavedMedia.find(this, file);
        spinner.setVisibility(View.VISIBLE);
        if (file.isVideo()) {
            new Thread(new StreamRequest(this, file.fileIndex, previewMode)).start();
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            loadJob = new LoadJob(new MediaPreviewTask(ListUtils.listOf(Helpers.remotePath(file)), this, metrics,
                    metrics.widthPixels, metrics.heightPixels));
            loadJob.start();
        }
        updateTrimLabels();
        updateSyncButton();
    }

    public void resetView() {
        if (zoomController != null) {
            zoomController.resetZoom();
        }
        photoView.setImageDrawable(null);
    }

    public void playCandidate(String url) {
        videoView.setOnErrorListener(new PreviewErrorListener(this, url));
        videoView.setOnPreparedListener(new MediaPreparedListener(this, url, 1));
        videoView.setVideoURI(Uri.parse(url));
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showError(String message) {
        Log.i("Osmosis", message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** The capture button back, after a failed capture. */
    public void resetCapture() {
        capturing = false;
        captureSpinner.setVisibility(View.GONE);
        btnCapture.setImageResource(R.drawable.ic_camera);
        btnCapture.setVisibility(View.VISIBLE);
    }

    /** The result the grid gets: the file, whether it is queued, and its trim (-1 when unset). */
    public void pushSyncState() {
        setResult(RESULT_OK, new Intent().putExtra("path", file.id).putExtra("queued", syncEnabled)
                .putExtra("trim_start", trimStartMs).putExtra("trim_end", trimEndMs));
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
        videoView.seekTo(Math.max(0, Math.min(videoView.getDuration(), videoView.getCurrentPosition() + deltaMs)));
        refreshControls();
    }

    /** Shows the trim as "start – end"; an unset end shows as "…". */
    public void updateTrimLabels() {
        trimLabel.setText((trimStartMs < 0 ? "…" : formatTime((int) trimStartMs)) + " – "
                + (trimEndMs < 0 ? "…" : formatTime((int) trimEndMs)));
    }

    /** Hands the file's gallery copy to another app with action (send or edit). */
    public void launchWithAction(String action) {
        if (savedFile == null) {
            return;
        }
        String type = file.isVideo() ? "video/*" : "image/*";
        Intent intent = new Intent(action);
        if (Intent.ACTION_SEND.equals(action)) {
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, savedFile);
        } else {
            intent.setDataAndType(savedFile, type);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, null));
    }
}

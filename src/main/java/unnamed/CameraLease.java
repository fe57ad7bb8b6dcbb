/*
 * Keeps the camera-share lease service running while a share job holds the camera. acquire
 * registers the lease for the release broadcast, places it in the service's activeLease slot ahead
 * of the lease it replaces, and starts the service. release ends the lease once, hands the slot
 * back to the newest earlier lease still held, and stops the service when none is left.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import dev.ellenex.osmosis.integration.CameraShareLeaseService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the camera connection of a quick share while the share reads from the camera. It ends on
 * the share's RELEASE_CAMERA_SHARE broadcast or when the lease service is destroyed; onRelease
 * then lets the camera go.
 */
public final class CameraLease extends BroadcastReceiver {
    public final Context context;
    public final String id;
    public final Runnable onRelease;
    /**
     * The flag flips once; release also checks it on earlier leases when walking the chain.
     */
    public final AtomicBoolean released = new AtomicBoolean();
    /** The lease this one took the lease service's slot from; it takes it back if still held when this one ends. */
    public CameraLease previous;

    public CameraLease(Context context, String id, Runnable onRelease) {
        // The application context is used for both registering and unregistering, so both act on
        // the same context whatever the caller passed in.
        this.context = context.getApplicationContext();
        this.id = id;
        this.onRelease = onRelease;
    }

    /** Starts a lease for the job id and the service that holds it. */
    public static CameraLease acquire(Context context, String id, Runnable onRelease) {
        CameraLease lease = new CameraLease(context, id, onRelease);
        IntentFilter filter = new IntentFilter("com.galnerex.mobile.RELEASE_CAMERA_SHARE");
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33, a runtime receiver must say whether it is exported; this one receives
            // only broadcasts from this app.
            lease.context.registerReceiver(lease, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            lease.context.registerReceiver(lease, filter);
        }
        // The lease is pushed onto a chain, and previous records whoever held the slot before.
        lease.previous = CameraShareLeaseService.activeLease;
        CameraShareLeaseService.activeLease = lease;
        Intent service = new Intent(lease.context, CameraShareLeaseService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26, the service is started as a foreground service.
            lease.context.startForegroundService(service);
        } else {
            lease.context.startService(service);
        }
        return lease;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only the broadcast for this job's id ends the lease; a broadcast with no id never
        // matches.
        if (id.equals(intent.getStringExtra("id"))) {
            release();
        }
    }

    /** Runs once: stops listening, ends the lease service (once no other lease is held) and releases the camera. */
    public final void release() {
        // compareAndSet turns every later call into a no-op, even one racing from another thread.
        if (!released.compareAndSet(false, true)) {
            return;
        }
        context.unregisterReceiver(this);
        // For example, if A and then B acquire and A releases first, the slot stays with B; when B
        // then releases, the walk skips A, which is already released, and the service stops.
        if (CameraShareLeaseService.activeLease == this) {
            CameraLease held = previous;
            while (held != null && held.released.get()) {
                held = held.previous;
            }
            CameraShareLeaseService.activeLease = held;
            if (held == null) {
                context.stopService(new Intent(context, CameraShareLeaseService.class));
            }
        }
        // Runs on every first release, whether or not this lease held the slot.
        onRelease.run();
    }
}

/*
 * Runs the datalink session with a camera on top of the base link. open connects, then starts a
 * daemon reader that keeps receiving in 250 ms rounds while running is true, and a heartbeat on
 * its own HandlerThread. Every batch of packets goes through frames, which marks the camera as
 * alive and also queues command answers in replies. scan and parseResponse first drain stale
 * answers, send one request, then wait on reply. stop ends the heartbeat before the base session.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The datalink session of a handheld camera. open() handshakes, then a reader thread folds the
 * camera's status into cachedStatus and a heartbeat (HeartbeatSession) asks for it about once a
 * second with a keep-alive. Replies to commands (set 0x02, ids 0x40-0x42) wait in replies for the
 * command that asked: scan lists the media, parseResponse deletes files.
 */
public class CameraSession extends CameraLink implements SocketClient {
    /** The route of the app's frames (sender 0x02, receiver 0x1c). */
    public static final int ROUTE = 0x1c02;
    /** How long a command waits for each frame of its answer. */
    public static final long REPLY_MILLIS = 5000L;
    /**
     * Filled by frames, taken by reply, and emptied by drain.
     */
    public final LinkedBlockingQueue<Frame> replies = new LinkedBlockingQueue<>();
    /**
     * Null until open succeeds; stop checks it before ending the heartbeat.
     */
    public HeartbeatSession heartbeat;

    public CameraSession(NextFunction log, int port, boolean tcpHandshake) {
        this(log, port, tcpHandshake, false);
    }

    public CameraSession(NextFunction log, int port, boolean tcpHandshake, boolean relayMode) {
        super(log, port, tcpHandshake, relayMode);
    }

    /** Handshakes with the camera at host and keeps the session up until close; false when the camera does not answer. */
    public boolean open(String host) throws IOException {
        // The handshake's first packets are parsed and folded like later traffic; when the camera
        // does not answer, no thread is started.
        if (!connect(host, packets -> onFirstPackets((List) packets))) {
            return false;
        }
        // Both flags are set before the reader starts, because its loop exits as soon as running
        // is false.
        running = true;
        ready = true;
        Thread reader = new Thread(() -> {
            try {
                while (running) {
                    receiveFor(250L);
                }
            } catch (InterruptedException stopped) {
                // The session is closing.
            }
        }, "datalink");
        // As a daemon, the reader does not keep the process alive; it ends when running turns
        // false or it is interrupted.
        reader.setDaemon(true);
        reader.start();
        HandlerThread thread = new HandlerThread("heartbeat");
        thread.start();
        heartbeat = new HeartbeatSession(this, new Handler(thread.getLooper()));
        // Posts the first heartbeat on the heartbeat thread; stop later uses the same handler to
        // quit its looper.
        heartbeat.handler.post(new DispatchRunnable(2, heartbeat));
        return true;
    }

    /** The packets of the handshake's first round. */
    public void onFirstPackets(List packets) {
        fold(frames(packets));
    }

    /** The heartbeat: a keep-alive, then frame (the status request) in a command packet. */
    @Override
    public void send(byte[] frame) {
        sendKeepAlive();
        session.sendCommandPacket(frame);
    }

    @Override
    public List pollFrames(long back) {
        return frames(session.receive(back));
    }

    /** The frames in packets; answers to commands also wait in replies. Any packet shows the camera is still there. */
    public List frames(List packets) {
        // An empty batch leaves lastHandshakeTime as it was, so only real traffic counts as a sign
        // of life.
        if (!packets.isEmpty()) {
            lastHandshakeTime = System.currentTimeMillis();
        }
        ArrayList found = new ArrayList();
        for (Object packet : packets) {
            found.addAll(parseFrames((byte[]) packet));
        }
        for (Object item : found) {
            Frame frame = (Frame) item;
            int id = (Integer) frame.second;
            // For example, a set-2 frame with id 0x41 is queued, while a frame of another set or
            // id is not; every frame still goes back in found.
            if ((Integer) frame.first == 2 && id >= 0x40 && id <= 0x42) {
                replies.add(frame);
            }
        }
        return found;
    }

    @Override
    public List drain() {
        ArrayList left = new ArrayList();
        replies.drainTo(left);
        return left;
    }

    /** The next answer frame with one of the ids, or null when none comes in time. */
    public Frame reply(int id, int otherId) throws InterruptedException {
        long end = System.currentTimeMillis() + REPLY_MILLIS;
        // Each poll waits only for what is left of the 5 s budget, so unrelated frames never
        // extend it; for example, after 3 s have passed, the next poll waits at most 2 s.
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            Frame frame = replies.poll(left, TimeUnit.MILLISECONDS);
            // Frames with other ids are taken off the queue and dropped.
            if (frame != null && ((Integer) frame.second == id || (Integer) frame.second == otherId)) {
                return frame;
            }
        }
        return null;
    }

    /** The camera's media, newest first: one 0x02/0x40 frame a file, then 0x02/0x42. */
    @Override
    public List scan(String host) throws IOException {
        // Drops answers left over from earlier commands so they are not taken for this one.
        drain();
        // The list request is id 0x40 on set 0x02 with six zero bytes.
        sendRequest(this, ROUTE, 0x40, 0x02, new byte[6]);
        ArrayList items = new ArrayList();
        try {
            // reply is called again for each frame, so every frame gets its own 5 s; silence ends
            // the loop and leads to the IOException.
            for (Frame frame; (frame = reply(0x40, 0x42)) != null; ) {
                if ((Integer) frame.second == 0x42) {
                    log.invoke("media: " + items.size() + " files on " + host);
                    return items;
                }
                items.add(parseItem(new String((byte[]) frame.third, java.nio.charset.StandardCharsets.UTF_8)));
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored so that callers still see it, and the failure is
            // reported as an IOException.
            Thread.currentThread().interrupt();
        }
        throw new IOException("the camera did not list its media");
    }

    /** A media list line: path|storage|size|handle|yyyyMMddHHmmss|duration|locked|favourite|thumbnail|companion. */
    public static MediaItem parseItem(String line) {
        // Limit -1 keeps trailing empty fields, so a line ending in empty fields still has f[9].
        String[] f = line.split("\\|", -1);
        String path = f[0];
        long time = 0;
        try {
            // Parsed in the root locale into seconds; if the field cannot be parsed, time stays 0.
            time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).parse(f[4]).getTime() / 1000;
        } catch (ParseException e) {
            // No date: the grid files it under an unknown date.
        }
        // The name is the text after the last '/', or the whole path when there is none; for
        // example, "DCIM/x.mp4" gives "x.mp4". An empty duration gives 0, empty thumbnail and
        // companion fields give null, and the locked and favourite flags are true only for "1".
        return new MediaItem(path, path.substring(path.lastIndexOf('/') + 1), Long.parseLong(f[2]), path,
                Integer.parseInt(f[1]), f[9].isEmpty() ? null : f[9], Long.parseLong(f[3]), time, false, null,
                f[5].isEmpty() ? 0 : Long.parseLong(f[5]), 0, time, f[6].equals("1"), f[7].equals("1"), f[4],
                f[8].isEmpty() ? null : f[8]);
    }

    /** Deletes the files with these handles (0x02/0x41): 0 when done, the camera's code, or null when it does not answer. */
    @Override
    public Integer parseResponse(ArrayList handles) throws InterruptedException {
        // Stale answers are dropped so an old 0x41 is not read as this command's result.
        drain();
        // The payload holds a two-byte little-endian count, then four bytes per handle; for
        // example, 3 handles give 14 bytes starting 3, 0.
        byte[] payload = new byte[2 + 4 * handles.size()];
        payload[0] = (byte) handles.size();
        payload[1] = (byte) (handles.size() >> 8);
        for (int i = 0; i < handles.size(); i++) {
            // Handle i goes at offset 2 + 4i.
            System.arraycopy(toLittleEndian(((Number) handles.get(i)).intValue()), 0, payload, 2 + 4 * i, 4);
        }
        sendRequest(this, ROUTE, 0x41, 0x02, payload);
        // Passing 0x41 twice accepts only the delete answer.
        Frame frame = reply(0x41, 0x41);
        if (frame == null) {
            return null;
        }
        byte[] status = (byte[]) frame.third;
        // The status is little-endian; for example, bytes 0x01, 0x02 give 513, and fewer than two
        // bytes give null, as a timeout does.
        return status.length < 2 ? null : Integer.valueOf((status[0] & 255) | ((status[1] & 255) << 8));
    }

    /** Ends the heartbeat and the session. */
    @Override
    public void stop() {
        HeartbeatSession beat = heartbeat;
        if (beat != null) {
            // closed is set first, then quitSafely lets messages already due finish before the
            // heartbeat thread stops.
            beat.closed = true;
            beat.handler.getLooper().quitSafely();
        }
        super.stop();
    }

    @Override
    public void close() {
        stop();
    }
}

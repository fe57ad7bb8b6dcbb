/*
 * Grabs one frame of a remote video and stores it as a JPEG in the device's picture gallery.
 * capture opens the item over HTTP with MediaExtractor, selects the first video track, seeks to
 * the sync frame before the requested position and passes the extractor to captureFrame, which
 * drives a MediaCodec decoder until a frame at or after the target comes out. imageToFrame copies
 * that decoded YUV image into an NV21 array, encodeJpeg compresses and rotates it, and save writes
 * it through MediaStore. Failures are logged to the ErrorLog and returned as a null Uri.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public final class FrameGrabber {
    public final Context context;
    public final HttpFetcher fetcher;
    public final ErrorLog logger;

    public FrameGrabber(Context context, HttpFetcher fetcher, ErrorLog logger) {
        this.context = context;
        this.fetcher = fetcher;
        this.logger = logger;
    }

    /**
     * Returns null instead of throwing when the key is absent, so optional entries such as
     * rotation-degrees and color-format can be read in one call.
     */
    public static Integer getOptionalInteger(MediaFormat mediaFormat, String key) {
        if (mediaFormat.containsKey(key)) {
            return mediaFormat.getInteger(key);
        }
        return null;
    }

    /**
     * Encodes one frame to a JPEG, rotating it by the given degrees when needed.
     */
    public static byte[] encodeJpeg(VideoFrame frame, int rotationDegrees) {
        YuvImage yuvImage = new YuvImage(frame.data, ImageFormat.NV21, frame.width, frame.height, null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, frame.width, frame.height), 95, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Any multiple of 360, including 0 and -360, skips the decode and re-encode; e.g. 90
        // continues and yields a JPEG with width and height swapped.
        if (rotationDegrees % 360 == 0) {
            return byteArray;
        }
        Bitmap decoded = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        if (decoded == null) {
            return byteArray;
        }
        int width = decoded.getWidth();
        int height = decoded.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, width, height, matrix, true);
        rotated.getClass();
        // The source bitmap is recycled once the rotated copy exists, and rotated only after
        // compress has written its pixels.
        decoded.recycle();
        ByteArrayOutputStream rotatedStream = new ByteArrayOutputStream();
        rotated.compress(Bitmap.CompressFormat.JPEG, 95, rotatedStream);
        byte[] rotatedJpeg = rotatedStream.toByteArray();
        rotated.recycle();
        rotatedJpeg.getClass();
        return rotatedJpeg;
    }

    /**
     * Saves the frame of item's video at positionMs to the gallery as
     * "<name>_capture_<positionMs>.JPG"; null when that fails.
     */
    public final Uri capture(MediaItem item, long positionMs) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            // The URL uses the fetcher's host as read at this moment, so a host changed between
            // captures is picked up.
            extractor.setDataSource("http://" + fetcher.host + Helpers.remotePath(item), DataSourceOptions.headers);
            // Only the first track whose MIME starts with video/ is tried: each branch after
            // selectTrack returns.
            for (int track = 0; track < extractor.getTrackCount(); track++) {
                MediaFormat format = extractor.getTrackFormat(track);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !mime.startsWith("video/")) {
                    continue;
                }
                extractor.selectTrack(track);
                // E.g. positionMs 1500 gives targetUs 1,500,000; seeking to the previous sync
                // frame lets decoding start at a key frame and run forward to the target.
                long targetUs = positionMs * 1000L;
                extractor.seekTo(targetUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                MediaCodecList codecs = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
                // findDecoderForFormat gives null when no regular codec fits; no codec name equals
                // null, so the loop falls through to the no-decoder log.
                String decoder = codecs.findDecoderForFormat(format);
                for (MediaCodecInfo info : codecs.getCodecInfos()) {
                    if (info.getName().equals(decoder)) {
                        VideoFrame frame = captureFrame(info, format, extractor, targetUs, 0L);
                        if (frame == null) {
                            return null;
                        }
                        // A missing rotation-degrees entry means no rotation; the display name is
                        // the withoutExtension result plus _capture_ and positionMs, e.g. ending
                        // _capture_1500.JPG.
                        Integer rotation = getOptionalInteger(format, "rotation-degrees");
                        return save(encodeJpeg(frame, rotation == null ? 0 : rotation),
                                StringSplitter.withoutExtension(item.name, item.name) + "_capture_" + positionMs + ".JPG");
                    }
                }
                logger.log("capture: no decoder for " + mime);
                return null;
            }
            logger.log("capture: no video track in " + item.name);
            return null;
        } catch (IOException e) {
            logger.log("capture: " + e);
            return null;
        } finally {
            // Runs on every return path, including the IOException one.
            extractor.release();
        }
    }

    /** Writes jpeg to the gallery's Pictures folder under name. */
    public final Uri save(byte[] jpeg, String name) throws IOException {
        // The row is inserted with IS_PENDING 1 so the image is hidden while its bytes are
        // written, then published by updating it to 0; RELATIVE_PATH and IS_PENDING need Android
        // 10 or later.
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(jpeg);
        }
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        return uri;
    }

    /** Decodes samples up to [targetUs] and returns the reached frame as NV21, or null when none is obtained. */
    public final VideoFrame captureFrame(MediaCodecInfo mediaCodecInfo, MediaFormat mediaFormat, MediaExtractor mediaExtractor, long targetUs, long offsetUs) throws IOException {
        // Each call owns its codec; the finally block stops and releases it on every path,
        // swallowing errors there so they don't replace the result or the original exception.
        MediaCodec codec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
        codec.getClass();
        try {
            // COLOR_FormatYUV420Flexible
            mediaFormat.setInteger("color-format", 2135033992);
            codec.configure(mediaFormat, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // inputDone turns true once end of stream is queued, after which the loop only drains
            // output; lastProgressMs is reset on each dequeued input or output buffer.
            boolean inputDone = false;
            long lastProgressMs = System.currentTimeMillis();
            int samples = 0;
            while (true) {
                if (!inputDone) {
                    int inIdx = codec.dequeueInputBuffer(10000L);
                    if (inIdx >= 0) {
                        ByteBuffer inputBuffer = codec.getInputBuffer(inIdx);
                        inputBuffer.getClass();
                        int sampleSize = mediaExtractor.readSampleData(inputBuffer, 0);
                        long sampleTime = mediaExtractor.getSampleTime();
                        // Input ends when samples run out or the next lies over 0.5 s past the
                        // target, e.g. targetUs 1,500,000 stops at any sample after 2,000,000;
                        // flag 4 queues an empty end-of-stream buffer so the decoder flushes
                        // pending frames.
                        if (sampleSize < 0 || sampleTime > targetUs + 500000) {
                            codec.queueInputBuffer(inIdx, 0, 0, 0L, 4);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIdx, 0, sampleSize, sampleTime, 0);
                            samples++;
                            mediaExtractor.advance();
                        }
                        lastProgressMs = System.currentTimeMillis();
                    }
                }
                int outIdx = codec.dequeueOutputBuffer(bufferInfo, 10000L);
                if (outIdx >= 0) {
                    lastProgressMs = System.currentTimeMillis();
                    boolean endOfStream = (bufferInfo.flags & 4) != 0;
                    // The first non-empty frame whose time plus offsetUs reaches targetUs is
                    // taken, e.g. with target 1,500,000 a frame at 1,466,666 is released and one
                    // at 1,500,000 returned; a non-empty end-of-stream frame is taken even if
                    // earlier.
                    if ((bufferInfo.size > 0 && bufferInfo.presentationTimeUs + offsetUs >= targetUs) || (endOfStream && bufferInfo.size > 0)) {
                        VideoFrame frame = null;
                        Image outputImage = codec.getOutputImage(outIdx);
                        if (outputImage != null) {
                            frame = imageToFrame(outputImage, bufferInfo.presentationTimeUs);
                        }
                        // A null Image means the output can't be read as a YUV image; frame stays
                        // null and the codec's reported color-format is logged.
                        if (outputImage == null) {
                            logger.log("capture: " + mediaCodecInfo.getName() + " output is not a flexible YUV image (format " + getOptionalInteger(codec.getOutputFormat(), "color-format") + ")");
                        }
                        if (outputImage != null) {
                            outputImage.close();
                        }
                        codec.releaseOutputBuffer(outIdx, false);
                        return frame;
                    }
                    codec.releaseOutputBuffer(outIdx, false);
                    if (endOfStream) {
                        logger.log("capture: " + mediaCodecInfo.getName() + " hit EOS before the target after " + samples + " samples");
                        break;
                    }
                } else if (outIdx == -2) {
                    logger.log("capture: " + mediaCodecInfo.getName() + " output format " + codec.getOutputFormat());
                }
                // With no buffer movement for over 30,000 ms the decode is abandoned and null
                // returned.
                if (System.currentTimeMillis() - lastProgressMs > 30000) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("capture: ");
                    sb.append(mediaCodecInfo.getName());
                    sb.append(" stalled after ");
                    sb.append(samples);
                    sb.append(" samples");
                    logger.log(sb.toString());
                    break;
                }
            }
            return null;
        } finally {
            try {
                codec.stop();
            } catch (Throwable ignored) {
            }
            try {
                codec.release();
            } catch (Throwable ignored) {
            }
        }
    }

    /** Converts a decoded flexible-YUV [Image] (buffer/pixel-stride aware) to NV21 at its crop rect. */
    public final VideoFrame imageToFrame(Image image, long presentationTimeUs) {
        Rect cropRect = image.getCropRect();
        if (cropRect == null) {
            cropRect = new Rect(0, 0, image.getWidth(), image.getHeight());
        }
        int width = cropRect.width();
        int height = cropRect.height();
        // NV21 holds width*height luma bytes then width*height/2 interleaved chroma bytes, e.g.
        // 1920x1080 gives 2,073,600 + 1,036,800 = 3,110,400.
        byte[] nv21 = new byte[((width * height) * 3) / 2];
        Image.Plane[] planes = image.getPlanes();
        int format = image.getFormat();
        // P010 stores each sample as two little-endian bytes, so reading offset 1 keeps the high
        // byte as an 8-bit value.
        boolean isP010 = format == 54;
        if (isP010) {
            logger.log("capture: 10-bit P010 output, taking the high byte of each sample");
        }
        Image.Plane yPlane = planes[0];
        ByteBuffer yBuffer = yPlane.getBuffer();
        int yRowStride = yPlane.getRowStride();
        int yPixelStride = yPlane.getPixelStride();
        byte[] yRow = new byte[yRowStride];
        int output = 0;
        for (int row = 0; row < height; row++) {
            yBuffer.position(((cropRect.top + row) * yRowStride) + (cropRect.left * yPixelStride));
            if (yPixelStride == 1) {
                yBuffer.get(nv21, output, width);
                output += width;
            } else {
                // The read is clamped to what remains because the last row may end before a full
                // stride; every pixelStride-th byte is then taken.
                yBuffer.get(yRow, 0, Math.min(yRowStride, yBuffer.remaining()));
                int col = 0;
                while (col < width) {
                    nv21[output] = yRow[(col * yPixelStride) + (isP010 ? 1 : 0)];
                    col++;
                    output++;
                }
            }
        }
        // Chroma is subsampled 2x2, so odd sizes round down, e.g. 1921x1081 gives 960x540 chroma
        // samples.
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        Image.Plane uPlane = planes[1];
        Image.Plane vPlane = planes[2];
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();
        int uRowStride = uPlane.getRowStride();
        byte[] uRow = new byte[uRowStride];
        int vRowStride = vPlane.getRowStride();
        byte[] vRow = new byte[vRowStride];
        // U and V are read with their own strides, so planar (pixel stride 1) and interleaved
        // (pixel stride 2) chroma layouts both work.
        for (int row = 0; row < chromaHeight; row++) {
            uBuffer.position(((cropRect.top / 2) + row) * uPlane.getRowStride() + (cropRect.left / 2) * uPlane.getPixelStride());
            uBuffer.get(uRow, 0, Math.min(uRowStride, uBuffer.remaining()));
            vBuffer.position(((cropRect.top / 2) + row) * vPlane.getRowStride() + (cropRect.left / 2) * vPlane.getPixelStride());
            vBuffer.get(vRow, 0, Math.min(vRowStride, vBuffer.remaining()));
            for (int col = 0; col < chromaWidth; col++) {
                // NV21 orders each chroma pair V then U, so V lands at output and U at output+1
                // before output advances by 2.
                nv21[output] = vRow[(col * vPlane.getPixelStride()) + (isP010 ? 1 : 0)];
                int next = output + 2;
                int uIndex = output + 1;
                nv21[uIndex] = uRow[(col * uPlane.getPixelStride()) + (isP010 ? 1 : 0)];
                output = next;
            }
        }
        return new VideoFrame(presentationTimeUs, nv21, width, height);
    }
}

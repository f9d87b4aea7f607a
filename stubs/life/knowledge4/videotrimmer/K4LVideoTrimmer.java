/*
 * Stand-in for K4LVideoTrimmer (not served): shows a frame and the size of the video; Save
 * (btSave) writes the part within the maximum length to the destination folder on a thread
 * (samples copied with MediaExtractor and MediaMuxer, or the whole file when it can not be
 * parsed) and reports the file through OnTrimVideoListener.getResult.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velraria.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends FrameLayout {
    private final ImageView mPreview;
    private final TextView mTextSize;
    private Uri mSrc;
    private int mRotation;
    private long mMaxDurationMs = Long.MAX_VALUE;
    private String mFinalPath;
    private volatile OnTrimVideoListener mOnTrimVideoListener;
    private OnK4LVideoListener mOnK4LVideoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates only a preview image, the size text and the two buttons; the library's view
        // also plays the video and offers a range bar for picking the start and end.
        inflate(context, R.layout.k4l_view_time_line, this);
        mPreview = findViewById(R.id.k4l_preview);
        mTextSize = findViewById(R.id.textSize);
        findViewById(R.id.btSave).setOnClickListener(v -> onSaveClicked());
        findViewById(R.id.btCancel).setOnClickListener(v -> {
            if (mOnTrimVideoListener != null) {
                mOnTrimVideoListener.cancelAction();
            }
        });
    }

    public void setVideoURI(Uri videoURI) {
        mSrc = videoURI;
        mRotation = 0;
        mPreview.setImageBitmap(null);
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(getContext(), videoURI);
                mPreview.setImageBitmap(retriever.getFrameAtTime());
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                mRotation = rotation == null ? 0 : Integer.parseInt(rotation);
            } finally {
                retriever.release();
            }
        } catch (RuntimeException | IOException e) {
            // No frame or rotation for a video the retriever can not read.
        }
        File file = videoURI.getScheme() == null || "file".equals(videoURI.getScheme())
                ? new File(videoURI.getPath()) : null;
        mTextSize.setText(file != null && file.exists() ? (file.length() / 1024) + " KB" : "");
        if (mOnK4LVideoListener != null) {
            mOnK4LVideoListener.onVideoPrepared();
        }
    }

    public void setMaxDuration(int maxDuration) {
        mMaxDurationMs = maxDuration * 1000L;
    }

    public void setDestinationPath(String finalPath) {
        mFinalPath = finalPath;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener onK4LVideoListener) {
        mOnK4LVideoListener = onK4LVideoListener;
    }

    public void setVideoInformationVisibility(boolean visible) {
        mTextSize.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Only forgets the source and clears the preview; the library's destroy also cancels its
     * background tasks, while a save already running here still finishes and reports.
     */
    public void destroy() {
        mSrc = null;
        mPreview.setImageBitmap(null);
    }

    private void onSaveClicked() {
        if (mSrc == null || mOnTrimVideoListener == null) {
            return;
        }
        mOnTrimVideoListener.onTrimStarted();
        final Uri src = mSrc;
        final int rotation = mRotation;
        // The kept part always starts at zero and ends at the maximum length, where the library
        // trims between the start and end picked on its range bar.
        final long maxUs = mMaxDurationMs * 1000L;
        final Context context = getContext().getApplicationContext();
        File folder = mFinalPath != null ? new File(mFinalPath) : context.getCacheDir();
        final File out = new File(folder, "MP4_" + System.currentTimeMillis() + ".mp4");
        new Thread(() -> {
            try {
                folder.mkdirs();
                try {
                    trim(context, src, rotation, out, maxUs);
                } catch (IOException | RuntimeException e) {
                    out.delete();
                    // A video the extractor or muxer can not handle is copied whole, so the
                    // maximum length does not apply to it.
                    copy(context, src, out);
                }
                OnTrimVideoListener listener = mOnTrimVideoListener;
                if (listener != null) {
                    listener.getResult(Uri.fromFile(out));
                }
            } catch (IOException e) {
                OnTrimVideoListener listener = mOnTrimVideoListener;
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }
        }, "K4LVideoTrimmer").start();
    }

    private static void trim(Context context, Uri src, int rotation, File out, long maxUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(context, src, null);
            muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] tracks = new int[extractor.getTrackCount()];
            int bufferSize = 1024 * 1024;
            boolean anyTrack = false;
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                tracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    tracks[i] = muxer.addTrack(format);
                    anyTrack = true;
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            if (!anyTrack) {
                throw new IOException("No audio or video track in " + src);
            }
            muxer.setOrientationHint(rotation);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                int track = tracks[extractor.getSampleTrackIndex()];
                if (track >= 0 && extractor.getSampleTime() <= maxUs) {
                    info.offset = 0;
                    info.presentationTimeUs = extractor.getSampleTime();
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(track, buffer, info);
                }
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    private static void copy(Context context, Uri src, File out) throws IOException {
        boolean isFile = src.getScheme() == null || "file".equals(src.getScheme());
        try (InputStream in = isFile ? new FileInputStream(src.getPath())
                : context.getContentResolver().openInputStream(src);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                throw new IOException("Can not open " + src);
            }
            byte[] buffer = new byte[64 * 1024];
            for (int read; (read = in.read(buffer)) != -1; ) {
                os.write(buffer, 0, read);
            }
        }
    }
}

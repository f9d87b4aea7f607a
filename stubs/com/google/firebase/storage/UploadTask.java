/*
 * Stand-in for Firebase Storage (server): copies the file into the storage folder on a
 * background thread, reporting progress per 64 KiB, then completes.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(File source, File target) {
        new Thread(() -> {
            long total = source.length();
            long done = 0;
            target.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    progress(new TaskSnapshot(done, total));
                }
            } catch (IOException e) {
                target.delete();
                mSource.setException(e);
                return;
            }
            mSource.setResult(new TaskSnapshot(done, total));
        }).start();
    }

    /**
     * Carries only the two byte counts in this stub, while Firebase's snapshot also gives the
     * upload's metadata, its storage reference and its upload session URI.
     */
    public static class TaskSnapshot {
        private final long mBytesTransferred;
        private final long mTotalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            mBytesTransferred = bytesTransferred;
            mTotalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return mBytesTransferred;
        }

        public long getTotalByteCount() {
            return mTotalByteCount;
        }
    }
}

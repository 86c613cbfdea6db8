// Stand-in for Firebase Storage in this project: copies a file's bytes into the app's files folder.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The bytes are copied at once; the task stays in progress until the main thread gets the result,
 * so listeners added right after putFile all hear it (progress first, then success or failure).
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(StorageReference reference, Uri uri) {
        long bytes = 0;
        Exception error = null;
        try {
            bytes = copy(uri, reference.file());
        } catch (IOException | RuntimeException e) {
            error = e;
        }
        final TaskSnapshot snapshot = new TaskSnapshot(reference, bytes);
        final Exception failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    source.setException(failure);
                    return;
                }
                for (OnProgressListener<? super TaskSnapshot> l : new ArrayList<>(progressListeners)) {
                    l.onProgress(snapshot);
                }
                source.setResult(snapshot);
            }
        });
    }

    private static long copy(Uri uri, File destination) throws IOException {
        InputStream in = FirebaseStorage.context().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        destination.getParentFile().mkdirs();
        long total = 0;
        try (InputStream input = in; OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; total += n) {
                out.write(buffer, 0, n);
            }
        }
        return total;
    }

    public static class TaskSnapshot {
        private final StorageReference storage;
        private final long bytes;

        TaskSnapshot(StorageReference storage, long bytes) {
            this.storage = storage;
            this.bytes = bytes;
        }

        public StorageReference getStorage() {
            return storage;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }
    }
}

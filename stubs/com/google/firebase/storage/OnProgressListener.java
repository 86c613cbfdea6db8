// Stand-in for Firebase Storage in this project: hears an upload's progress on the main thread.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}

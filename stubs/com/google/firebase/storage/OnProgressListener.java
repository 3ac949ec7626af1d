// Working replacement for Firebase Storage: told of a transfer's progress.
package com.google.firebase.storage;

public interface OnProgressListener<T> {

    void onProgress(T snapshot);
}

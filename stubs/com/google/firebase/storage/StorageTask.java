// Working replacement for Firebase Storage: an operation on the bucket folder. The file work is
// done at once; its result or failure reaches the listeners later on the main thread, through a
// com.google.android.gms.tasks Task, with progress listeners told just before success.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class StorageTask<S> {

    private final TaskCompletionSource<S> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super S>> progressListeners = new CopyOnWriteArrayList<>();

    StorageTask(Callable<S> work) {
        S result = null;
        Exception failure = null;
        try {
            // Runs on the constructing thread, which blocks for the whole copy; Firebase runs
            // transfers on its own threads.
            result = work.call();
        } catch (Exception e) {
            failure = e;
        }
        S finalResult = result;
        Exception finalFailure = failure;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (finalFailure != null) {
                // Passes the raw exception, not a StorageException as Firebase does.
                source.setException(finalFailure);
                return;
            }
            for (OnProgressListener<? super S> listener : progressListeners) {
                listener.onProgress(finalResult);
            }
            source.setResult(finalResult);
        });
    }

    static <T> Task<T> later(Callable<T> work) {
        return new StorageTask<>(work).source.getTask();
    }

    public StorageTask<S> addOnSuccessListener(OnSuccessListener<? super S> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    public StorageTask<S> addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    public StorageTask<S> addOnProgressListener(OnProgressListener<? super S> listener) {
        progressListeners.add(listener);
        return this;
    }
}

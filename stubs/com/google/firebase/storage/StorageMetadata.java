// Working replacement for Firebase Storage: what is known of a file in the bucket folder.
package com.google.firebase.storage;

public final class StorageMetadata {

    private final long creationTimeMillis;

    StorageMetadata(long creationTimeMillis) {
        this.creationTimeMillis = creationTimeMillis;
    }

    public long getCreationTimeMillis() {
        return creationTimeMillis;
    }
}

// Working replacement for Firebase Storage: a bucket kept in a folder on this machine, shared by
// every app instance on it. The system property "storage.bucket.dir" names the folder (default:
// java.io.tmpdir/firebase-storage-bucket).
package com.google.firebase.storage;

import java.io.File;

public final class FirebaseStorage {

    public static final String BUCKET_DIR_PROPERTY = "storage.bucket.dir";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /**
     * Read on each call, so a later property change redirects existing references.
     */
    static File bucketDir() {
        String dir = System.getProperty(BUCKET_DIR_PROPERTY);
        if (dir == null || dir.isEmpty()) {
            return new File(System.getProperty("java.io.tmpdir"), "firebase-storage-bucket");
        }
        return new File(dir);
    }
}

// Working replacement for Firebase Storage: a path in the bucket folder (see FirebaseStorage).
// Only regular files are objects; folders are prefixes.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String childPath) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : childPath.split("/")) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                throw new IllegalArgumentException("Path leaves the bucket: " + childPath);
            }
            if (joined.length() > 0) {
                joined.append('/');
            }
            joined.append(segment);
        }
        return new StorageReference(joined.toString());
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(() -> {
            if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
                throw new IOException("Only file:// URIs can be uploaded: " + uri);
            }
            File target = file();
            File parent = target.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Can't create folder " + parent);
            }
            // Copy beside the target and move it in, so no other instance reads half a file.
            Path part = new File(parent, "." + target.getName() + "." + UUID.randomUUID() + ".part").toPath();
            try {
                Files.copy(new File(uri.getPath()).toPath(), part);
                Files.move(part, target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } finally {
                Files.deleteIfExists(part);
            }
            return new UploadTask.TaskSnapshot();
        });
    }

    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(() -> {
            Files.copy(existingFile().toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask.TaskSnapshot();
        });
    }

    public Task<Void> delete() {
        return StorageTask.later(() -> {
            Files.delete(existingFile().toPath());
            return null;
        });
    }

    public Task<ListResult> listAll() {
        return StorageTask.later(() -> {
            List<StorageReference> items = new ArrayList<>();
            List<StorageReference> prefixes = new ArrayList<>();
            File[] children = file().listFiles();
            if (children != null) {
                Arrays.sort(children);
                for (File child : children) {
                    if (child.getName().startsWith(".")) {
                        continue;
                    }
                    if (child.isDirectory()) {
                        prefixes.add(child(child.getName()));
                    } else if (child.isFile()) {
                        items.add(child(child.getName()));
                    }
                }
            }
            return new ListResult(items, prefixes);
        });
    }

    public Task<StorageMetadata> getMetadata() {
        // the upload time: putFile writes the file anew
        return StorageTask.later(() -> new StorageMetadata(existingFile().lastModified()));
    }

    public Task<Uri> getDownloadUrl() {
        return StorageTask.later(() -> Uri.fromFile(existingFile()));
    }

    private File file() {
        return path.isEmpty() ? FirebaseStorage.bucketDir() : new File(FirebaseStorage.bucketDir(), path);
    }

    private File existingFile() throws FileNotFoundException {
        File file = file();
        if (!file.isFile()) {
            throw new FileNotFoundException("Object does not exist at location: " + path);
        }
        return file;
    }
}

// Working replacement for Firebase Storage: a path in the bucket folder (see FirebaseStorage).
// Only regular files are objects; folders are prefixes.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String childPath) {
        // Plain concatenation: Firebase's cleanup of leading or doubled slashes is not done here.
        return new StorageReference(path.isEmpty() ? childPath : path + "/" + childPath);
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(() -> {
            File target = file();
            target.getParentFile().mkdirs();
            // Reads only the URI's file path, unlike Firebase, which uploads from any content URI.
            Files.copy(new File(uri.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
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
        // Gives a file URI, where Firebase gives an https URL.
        return StorageTask.later(() -> Uri.fromFile(existingFile()));
    }

    private File file() {
        return path.isEmpty() ? FirebaseStorage.bucketDir() : new File(FirebaseStorage.bucketDir(), path);
    }

    private File existingFile() throws FileNotFoundException {
        File file = file();
        if (!file.isFile()) {
            // Failures here are plain IO exceptions, not Firebase's StorageException.
            throw new FileNotFoundException("Object does not exist at location: " + path);
        }
        return file;
    }
}

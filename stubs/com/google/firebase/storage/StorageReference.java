/*
 * Stand-in for Firebase Storage's StorageReference (com.google.firebase.storage), which no registry
 * here serves. Only the members the app calls: child, getParent, getMetadata, getFile,
 * getDownloadUrl.
 *
 * A reference is a path inside the local bucket folder named by the system property
 * `firebase.storage.dir` (see FirebaseStorage); the property is read each time a reference is used.
 * An object exists when <dir>/<path> is a regular file. Every call does its (small, local) work at
 * once and completes its task through a TaskCompletionSource before returning; listeners added
 * without an executor still run later on the main thread (play-services-tasks posts them to the main
 * looper), so under Robolectric they run when the test idles the main looper. A missing object, a
 * path leaving the folder or an unset property fails the task (FileNotFoundException /
 * IllegalStateException); nothing is thrown to the caller.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final FirebaseStorage storage;
    /** Path inside the bucket without leading, trailing or doubled slashes; "" is the root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = normalize(path);
    }

    /**
     * A reference to a location below this one. Leading, trailing and repeated slashes in
     * pathString are dropped; an empty pathString gives this same location.
     */
    public StorageReference child(String pathString) {
        if (pathString == null) {
            throw new IllegalArgumentException("childName cannot be null");
        }
        String sub = normalize(pathString);
        if (sub.isEmpty()) {
            return new StorageReference(storage, path);
        }
        return new StorageReference(storage, path.isEmpty() ? sub : path + "/" + sub);
    }

    /** The location one level up, or null when this reference is the root. */
    public StorageReference getParent() {
        if (path.isEmpty()) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return new StorageReference(storage, slash < 0 ? "" : path.substring(0, slash));
    }

    /** Metadata of the object; fails when it does not exist. */
    public Task<StorageMetadata> getMetadata() {
        TaskCompletionSource<StorageMetadata> source = new TaskCompletionSource<>();
        try {
            File file = existingObject();
            source.setResult(new StorageMetadata(file.lastModified()));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /**
     * Copies the object to destinationFile (through a temporary file next to it, so a failed copy
     * leaves an earlier destination file as it was); fails when the object does not exist.
     */
    public FileDownloadTask getFile(File destinationFile) {
        TaskCompletionSource<FileDownloadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            if (destinationFile == null) {
                throw new IllegalArgumentException("destinationFile cannot be null");
            }
            File file = existingObject();
            copy(file, destinationFile.getAbsoluteFile());
            source.setResult(new FileDownloadTask.TaskSnapshot());
        } catch (Exception e) {
            source.setException(e);
        }
        return new FileDownloadTask(source.getTask());
    }

    /** A file:// Uri of the local file that stands in for the object; fails when it does not exist. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        try {
            source.setResult(Uri.fromFile(existingObject()));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private File existingObject() throws IOException {
        File root = storage.rootDir();
        File file = new File(root, path);
        String rootPath = root.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.startsWith(rootPath + File.separator)) {
            throw new FileNotFoundException("Object '" + path + "' is not inside the storage folder " + root);
        }
        if (!file.isFile()) {
            throw new FileNotFoundException("Object '" + path + "' does not exist (no file " + file + ")");
        }
        return file;
    }

    private static void copy(File from, File to) throws IOException {
        if (from.getCanonicalFile().equals(to.getCanonicalFile())) {
            return;
        }
        File dir = to.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Cannot create folder " + dir);
        }
        File tmp = File.createTempFile("download", ".part", dir);
        try {
            Files.copy(from.toPath(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            try {
                Files.move(tmp.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tmp.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            tmp.delete();
        }
    }

    private static String normalize(String p) {
        StringBuilder sb = new StringBuilder();
        for (String part : p.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part);
        }
        return sb.toString();
    }
}

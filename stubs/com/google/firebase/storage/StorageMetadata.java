/*
 * Stand-in for Firebase Storage's StorageMetadata (com.google.firebase.storage), which no registry
 * here serves. Only the member the app calls: getUpdatedTimeMillis(), which here is the
 * last-modified time of the local file that stands in for the object (see FirebaseStorage for the
 * `firebase.storage.dir` setting).
 */
package com.google.firebase.storage;

public class StorageMetadata {
    private final long updatedTimeMillis;

    StorageMetadata(long updatedTimeMillis) {
        this.updatedTimeMillis = updatedTimeMillis;
    }

    /** Time the object was last updated, in milliseconds since the epoch (the file's mtime). */
    public long getUpdatedTimeMillis() {
        return updatedTimeMillis;
    }
}

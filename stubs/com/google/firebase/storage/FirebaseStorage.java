/*
 * Stand-in for Firebase Storage's FirebaseStorage (com.google.firebase.storage), which no registry
 * here serves. Written from the app's callers; only the members the app calls.
 *
 * A small working replacement: the storage bucket is a local folder named by the Java system
 * property `firebase.storage.dir` (e.g. -Dfirebase.storage.dir=/path/to/bucket, or
 * System.setProperty("firebase.storage.dir", ...) in a test). The object at path "icons/a.png" is
 * the file <firebase.storage.dir>/icons/a.png. The property is read each time a reference is used
 * (getMetadata/getFile/getDownloadUrl), so it may be set after getInstance(). When it is unset,
 * those calls return failed tasks (IllegalStateException); nothing is thrown to the caller.
 * No FirebaseApp is needed.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    /** Name of the system property that names the local bucket folder. */
    static final String DIR_PROPERTY = "firebase.storage.dir";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    /** The one storage instance (the default bucket). */
    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** A reference to the root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The bucket folder as named by the property now; throws IllegalStateException when unset. */
    File rootDir() {
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir == null || dir.trim().isEmpty()) {
            throw new IllegalStateException("System property " + DIR_PROPERTY
                    + " is not set: it must name the local folder that stands in for the storage bucket");
        }
        return new File(dir.trim());
    }
}

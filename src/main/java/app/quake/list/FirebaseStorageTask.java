/*
 * Specialises OtherAppsAdapter.CacheLoadListener for Firebase Storage file download snapshots,
 * adding no members.
 */
package app.quake.list;

public final class FirebaseStorageTask extends OtherAppsAdapter.CacheLoadListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> {
}

package app.quake.list;

/**
 * Declares nothing of its own. All behaviour comes from OtherAppsAdapter.DownloadSuccessListener.
 */
public final class StorageFileTask extends OtherAppsAdapter.DownloadSuccessListener<com.google.firebase.storage.StorageMetadata> {

}

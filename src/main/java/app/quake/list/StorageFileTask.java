package app.quake.list;

/**
 * Declares nothing of its own. All behaviour comes from StorageCallbacks.ResultCallback.
 */
public final class StorageFileTask extends StorageCallbacks.ResultCallback<com.google.firebase.storage.i_2> {

}

package com.GalvoTia.defaults.browser;

/**
 * Adds nothing; fixes the download listener's type parameter for the favourites adapter.
 */
public final class IconDownloadSuccessListener extends QuakeListAdapter.IconDownloadListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> {}

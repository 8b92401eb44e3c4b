package com.GalvoTia.defaults.browser;

/**
 * Adds nothing; fixes the download listener's type parameter for the custom adapter.
 */
public final class CustomIconDownloadCallback extends CustomItemAdapter.CustomIconDownloadListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> {}

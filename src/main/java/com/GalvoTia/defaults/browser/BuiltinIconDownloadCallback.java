/*
 * Binds the built-in download listener's type parameter to FileDownloadTask.TaskSnapshot.
 */
package com.GalvoTia.defaults.browser;

public final class BuiltinIconDownloadCallback extends BuiltinItemAdapter.BuiltinIconDownloadListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> {}

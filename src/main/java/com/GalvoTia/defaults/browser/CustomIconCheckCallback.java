package com.GalvoTia.defaults.browser;

/**
 * Adds nothing; fixes the check listener's type parameter to StorageMetadata for the custom adapter.
 */
public final class CustomIconCheckCallback extends CustomItemAdapter.CustomIconCheckListener<com.google.firebase.storage.StorageMetadata> {}

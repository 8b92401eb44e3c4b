package com.GalvoTia.defaults.browser;

/**
 * Adds nothing; fixes the check listener's type parameter to StorageMetadata for the built-in adapter.
 */
public final class BuiltinIconCheckCallback extends BuiltinItemAdapter.BuiltinIconCheckListener<com.google.firebase.storage.StorageMetadata> {}

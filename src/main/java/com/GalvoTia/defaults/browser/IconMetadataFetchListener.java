package com.GalvoTia.defaults.browser;

/**
 * Adds nothing; fixes the metadata listener's type parameter for the favourites adapter.
 */
public final class IconMetadataFetchListener extends QuakeListAdapter.IconMetadataListener<com.google.firebase.storage.StorageMetadata> {}

package com.GalvoTia.defaults.browser;

/**
 * Adds nothing; fixes the check listener's type parameter to i_2 for the built-in adapter.
 */
public final class BuiltinIconCheckCallback extends BuiltinItemAdapter.BuiltinIconCheckListener<com.google.firebase.storage.i_2> {}

/*
 * Immutable holder of a name, an int index and a value, all set once by the constructor.
 */
package com.GalvoTia.depremverileri.datastructure;

public final class IndexedEntry {
    public final String name;
    public final int index;
    public final String value;

    public IndexedEntry(String name, int index, String value) {
        this.name = name;
        this.index = index;
        this.value = value;
    }
}

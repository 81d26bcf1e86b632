// Stand-in for the Cloud Storage for Firebase SDK (ListResult), for this machine only.
package com.google.firebase.storage;

import java.util.List;

public final class ListResult {

    private final List<StorageReference> items, prefixes;

    ListResult(List<StorageReference> items, List<StorageReference> prefixes) {
        this.items = items;
        this.prefixes = prefixes;
    }

    public List<StorageReference> getItems() { return items; }

    public List<StorageReference> getPrefixes() { return prefixes; }
}

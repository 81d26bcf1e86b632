// Stand-in for the Cloud Storage for Firebase SDK (FirebaseStorage), for this machine only: objects
// live in memory for the process, one store for every bucket name (the app's gs:// URLs name
// several placeholder buckets); download URLs are http URLs served by the backend stand-in
// (backend.BackendServer on its DEFAULT_PORT). Results come as Tasks completed on the main thread.
package com.google.firebase.storage;

import android.net.Uri;

import java.util.TreeMap;
import java.util.UUID;

import backend.BackendServer;

public class FirebaseStorage {

    /** Where download URLs point: BackendServer serves GET <base>/<FOLDER>/<path>. */
    static final String FOLDER = "firebase-storage/";
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    /** An object: its bytes and the download token of this upload. */
    static final class Blob {
        final byte[] bytes;
        final String token = UUID.randomUUID().toString();

        Blob(byte[] bytes) { this.bytes = bytes; }
    }

    final TreeMap<String, Blob> objects = new TreeMap<>();

    public static FirebaseStorage getInstance() { return INSTANCE; }

    /** Test hook: forgets all objects. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.objects.clear();
        }
    }

    public StorageReference getReference() { return new StorageReference(this, ""); }

    /** "gs://<any bucket>/<path>"; every bucket name maps to the one store. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        if (fullUrl == null || !fullUrl.startsWith("gs://")) throw new IllegalArgumentException("The storage Uri could not be parsed.");
        int slash = fullUrl.indexOf('/', 5);
        return slash < 0 ? getReference() : new StorageReference(this, StorageReference.normalize(fullUrl.substring(slash + 1)));
    }

    /** The object's download URL, after handing its bytes to the backend stand-in to serve. */
    synchronized String publish(String path) throws StorageException {
        Blob b = objects.get(path);
        if (b == null) throw StorageException.notFound();
        BackendServer server = BackendServer.start(BackendServer.DEFAULT_PORT);
        server.putFile(FOLDER + path, b.bytes);
        return server.url() + FOLDER + Uri.encode(path, "/") + "?alt=media&token=" + b.token;
    }
}

// Stand-in for the Cloud Storage for Firebase SDK (StorageReference), for this machine only: a path
// in the in-memory store of the FirebaseStorage stand-in.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StandInTasks;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path; // no leading or trailing '/', "" for the root

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    static String normalize(String p) {
        return String.join("/", p.split("/+")).replaceAll("^/|/$", "");
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) throw new IllegalArgumentException("childName cannot be null or empty");
        String c = normalize(pathString);
        return new StorageReference(storage, path.isEmpty() ? c : c.isEmpty() ? path : path + "/" + c);
    }

    public UploadTask putBytes(byte[] bytes) {
        byte[] copy = bytes.clone();
        return new UploadTask(storage, path, () -> copy);
    }

    /** Reads a file:// Uri (or, through the app's ContentResolver, any other) when the upload runs. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(storage, path, () -> {
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) return Files.readAllBytes(new File(uri.getPath()).toPath());
            try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
                return in.readAllBytes();
            }
        });
    }

    /** An http URL served by the backend stand-in; fails when there is no object here. */
    public Task<Uri> getDownloadUrl() { return StandInTasks.post(() -> Uri.parse(storage.publish(path))); }

    public Task<Void> delete() {
        return StandInTasks.post(() -> {
            synchronized (storage) {
                if (storage.objects.remove(path) == null) throw StorageException.notFound();
            }
            return null;
        });
    }

    /** The objects directly under this path (items). */
    public Task<ListResult> listAll() {
        return StandInTasks.post(() -> {
            String prefix = path.isEmpty() ? "" : path + "/";
            List<StorageReference> items = new ArrayList<>();
            synchronized (storage) {
                for (Map.Entry<String, FirebaseStorage.Blob> e : storage.objects.tailMap(prefix).entrySet()) {
                    if (!e.getKey().startsWith(prefix)) break;
                    if (e.getKey().indexOf('/', prefix.length()) < 0) items.add(new StorageReference(storage, e.getKey()));
                }
            }
            return new ListResult(items);
        });
    }
}

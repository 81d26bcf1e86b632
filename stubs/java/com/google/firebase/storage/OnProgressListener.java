// Stand-in for the Cloud Storage for Firebase SDK (OnProgressListener), for this machine only.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}

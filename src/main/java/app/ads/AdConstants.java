/*
 * Declares the additional_video_csi feature with value 1, and a one-element array that holds it.
 */
package app.ads;

import app.common.Feature;

public abstract class AdConstants {
    public static final Feature additionalVideoCsi = new Feature("additional_video_csi", 1L);

    public static final Feature[] additionalVideoCsiParams = {AdConstants.additionalVideoCsi};
}

package arab.chatweb.online.users;

import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLegacyMatrix;

/**
 * Test-only Matrix for the tests that crop with uCrop (@Config(shadows = ...)): Robolectric's legacy
 * Matrix empties itself on {@code m.set(m)}, which uCrop's image view does on every move, so the
 * crop would miss the picture. As on a device, setting a matrix to itself leaves it as it is.
 */
@Implements(Matrix.class)
public class ShadowSelfSetMatrix extends ShadowLegacyMatrix {

    @RealObject private Matrix real;

    @Implementation
    @Override
    protected void set(Matrix src) {
        if (src != real) super.set(src);
    }
}

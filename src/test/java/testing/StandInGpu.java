package testing;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for the device's GPU, which Robolectric has none of: the GL renderer answers a name,
 * as a device's driver does, so code that asks for it runs on.
 */
@Implements(GLES20.class)
public class StandInGpu extends ShadowGLES20 {
    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_RENDERER ? "Stand-in GPU" : "";
    }
}

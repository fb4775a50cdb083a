/*
 * Gathers device descriptors for APM: brand and model, the GPU renderer string, the CPU hardware
 * name and the app's version name. The GPU lookup first asks the current GL context and, when
 * there is none, briefly builds its own EGL context to read the string. The CPU lookup reads
 * /proc/cpuinfo and falls back to Build.HARDWARE.
 */
package com.bravalio.platform.android.apm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;

import com.bravalio.platform.android.utils.XinydFileUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class DeviceUtils {
    /**
     * 获取clientDeviceType
     * 机型 样式为{brand}:{model}
     * @return clientDeviceType
     */
    public static String getDeviceType() {
        // Joined with a colon, e.g. brand "acme" and model "X1" give "acme:X1".
        return Build.BRAND + ":" + Build.MODEL;
    }



    /**
     * Get gpu info
     */
    public static String getGpuType() {
        // glGetString returns null when the calling thread has no current GL context, which
        // triggers the temporary EGL setup below.
        String gpuTyped = GLES20.glGetString(GLES20.GL_RENDERER);
        if (gpuTyped == null) {
            XydApmLog.logD("glGetString get gpu type is null, Create P buffer Surface");
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            egl.eglInitialize(display, version);

            EGLConfig[] configs = new EGLConfig[1];
            int[] configNums = new int[1];
            // Asks for one config renderable with OpenGL ES 2; the attribute list ends with
            // EGL_NONE.
            int[] configSpec = new int[]{
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE,
            };
            egl.eglChooseConfig(display, configSpec, configs, 1, configNums);
            // When no config matches, gpuTyped stays null and null is returned.
            if (configNums[0] > 0) {
                EGLConfig eglConfig = configs[0];
                // Init eglContextAttr
                int[] eglContextAttr = new int[]{
                        EGL10.EGL_NONE,
                };
                // Get OpenGL context
                javax.microedition.khronos.egl.EGLContext eglContext = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, eglContextAttr);
                // The renderer is read only while the pbuffer surface is current; the same
                // EGL_NONE-only list serves as context and surface attributes, and the surface,
                // the context and then the display are released afterwards.
                if (eglContext != null) {
                    // create surface
                    EGLSurface eglSurface = egl.eglCreatePbufferSurface(display, eglConfig, eglContextAttr);
                    if (eglSurface != null) {
                        // Set current OpenGL context
                        egl.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
                        // Get GPUTYPE
                        gpuTyped = GLES20.glGetString(GLES20.GL_RENDERER);
                        // Delete Surface
                        egl.eglDestroySurface(display, eglSurface);
                    }
                    // Delete OpenGL context
                    egl.eglDestroyContext(display, eglContext);
                }
            }
            // Terminate EGL
            egl.eglTerminate(display);
        }
        XydApmLog.logD("gpuType: " + gpuTyped);
        return gpuTyped;
    }

    /**
     * Get cpu info
     */
    public static String getCpuType() {
        BufferedReader bufferedReader = null;
        String cpuType = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            String lastLine = null;
            // Only the last line is kept, and it is used only if it starts with "Hardware":
            // "Hardware\t: Foo 123" yields "Foo 123", the text after the colon.
            while ((line = bufferedReader.readLine()) != null) {
                lastLine = line;
            }
            if (lastLine != null && lastLine.startsWith("Hardware")) {
                int index = lastLine.indexOf(':') + 1;
                cpuType = lastLine.substring(index).trim();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            XinydFileUtils.closeQuietly(bufferedReader);
        }

        // A missing or empty result, or a read error, falls back to Build.HARDWARE.
        if (TextUtils.isEmpty(cpuType)) {
            cpuType = Build.HARDWARE;
        }
        XydApmLog.logE("cpuType: " + cpuType);
        return cpuType;
    }

    /**
     * Get the APP version number
     */
    public static String getVersionName(Context context) {
        // Stays empty if the package is not found; versionName itself may be null.
        String gameVersion = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            gameVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return gameVersion;
    }
}

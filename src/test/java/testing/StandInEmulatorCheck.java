package testing;

import com.bravalio.platform.android.emulator.checker.EmulatorChecker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native emulator check (the library emulator_checker, which can't be had): it
 * answers from the machine's CPU architecture, as the check tells an x86 emulator from an ARM phone.
 */
@Implements(EmulatorChecker.class)
public class StandInEmulatorCheck {
    @Implementation
    protected static boolean isEmulator() {
        String arch = System.getProperty("os.arch", "");
        return arch.contains("86") || arch.contains("amd64");
    }
}

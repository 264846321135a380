package com.soltevo.android.utils;

import java.security.Permission;

/**
 * Turns System.exit into a SecurityException so a test can see the app end itself.
 */
class ExitTrap extends SecurityManager {
    /**
     * All other permission checks pass, so installing the trap blocks nothing but exit.
     */
    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkExit(int status) {
        // The message carries the status, e.g. "exit 0".
        throw new SecurityException("exit " + status);
    }

    /** Runs the action and gives the message of the exit it attempted, or null. */
    static String exitOf(Runnable action) {
        // The previous manager is restored in finally, even when the action throws.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new ExitTrap());
        try {
            action.run();
            return null;
        } catch (SecurityException e) {
            return e.getMessage();
        } finally {
            System.setSecurityManager(previous);
        }
    }
}

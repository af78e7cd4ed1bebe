package com.dalvirel.remotecontrolframework;

/**
 * Class containing constant id-s to access resource file.
 */
public final class R {
    private R() {
    }
}

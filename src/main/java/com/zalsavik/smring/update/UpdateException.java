package com.zalsavik.smring.update;

/**
 * The update server could not be asked or a download failed.
 */
public class UpdateException extends Exception {

    public UpdateException(String message) {
        super(message);
    }

    public UpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}

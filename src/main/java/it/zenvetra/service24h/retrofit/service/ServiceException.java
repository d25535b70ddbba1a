package it.zenvetra.service24h.retrofit.service;

/**
 * A call to the server failed: no answer, an HTTP error or a body that could not be read.
 */
public class ServiceException extends Exception {

    /**
     * cause is null for HTTP errors, where the message carries the code.
     */
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}

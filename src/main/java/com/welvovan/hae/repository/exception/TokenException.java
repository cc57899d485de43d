/*
 * Unchecked exception whose constructors pass their arguments straight to RuntimeException, so it
 * needs no throws clause.
 */
package com.welvovan.hae.repository.exception;

public class TokenException extends RuntimeException {

    public TokenException(String message) {
        super(message);
    }

    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }

    public TokenException(Throwable cause) {
        super(cause);
    }

    /**
     * Passing false for enableSuppression makes addSuppressed a no-op, and false for
     * writableStackTrace skips capturing the stack trace.
     */
    public TokenException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}

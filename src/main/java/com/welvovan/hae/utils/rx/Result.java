/*
 * A two-case result type: the private constructor leaves the nested Success, which carries data,
 * and Error, which carries an exception, as the only subclasses.
 */
package com.welvovan.hae.utils.rx;

public abstract class Result<T> {

    private Result() {
    }

    public final static class Success<T> extends Result<T> {

        public T data;

        public Success(final T data) {
            this.data = data;
        }
    }

    public final static class Error<T> extends Result<T> {
        public Exception exception;

        public Error(final Exception exception) {
            this.exception = exception;
        }
    }
}

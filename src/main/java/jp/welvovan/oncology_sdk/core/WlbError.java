/*
 * A mutable error whose string code and message are set and read through accessors.
 */
package jp.welvovan.oncology_sdk.core;

public interface WlbError {

    String getErrorMessage();

    String getErrorCode();

    void setErrorMessage(String message);

    void setErrorCode(String errorCode);
}

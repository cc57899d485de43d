package jp.welvovan.oncology_sdk.core.api.response;

import jp.welvovan.oncology_sdk.core.WlbError;

/**
 * An error of the account gateway or of a local check: its code and message.
 */
public class WlbErrorImpl implements WlbError {
    private String errorMessage;
    private String errorCode;

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    @Override
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}

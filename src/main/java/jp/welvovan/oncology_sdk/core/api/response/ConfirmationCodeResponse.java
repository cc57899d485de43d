package jp.welvovan.oncology_sdk.core.api.response;

/**
 * Response for requesting a confirmation code
 */
public class ConfirmationCodeResponse extends BaseResponse {
}

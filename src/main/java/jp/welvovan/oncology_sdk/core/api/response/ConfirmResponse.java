package jp.welvovan.oncology_sdk.core.api.response;

/**
 * Response for account confirmation
 */
public class ConfirmResponse extends BaseResponse {
}

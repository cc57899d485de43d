/*
 * Shared base for the SDK's Retrofit gateways: it holds the URL scheme, the error message and code
 * constants, and factory methods that turn an HTTP response, a missing token, bad input or a
 * transport failure into a WlbErrorImpl. Subclasses call these factories from their Retrofit
 * callbacks and from early parameter checks, so each error reaches callers as a string code plus a
 * message. It also reads the stored access token and user id through WlbPreferencesHelper.
 */
package jp.welvovan.oncology_sdk.core.api.implement;

import android.content.Context;

import jp.welvovan.oncology_sdk.core.WlbError;
import jp.welvovan.oncology_sdk.core.api.response.WlbErrorImpl;

import retrofit2.Response;

public class APIGatewayBase {

    /**
     * Subclass constructors read this once to build the base URL, so changing it after
     * construction does not affect services that already exist.
     */
    public String SCHEME = "https";

    public static final String ERR_MESSAGE_LOCAL_UNKNOWON = "Unknown error at local";
    public static final String ERR_MESSAGE_LOCAL_NOTOKEN = "No token error at local";
    public static final String ERR_MESSAGE_LOCAL_NETWORK = "Network not reachable";
    public static final String ERR_MESSAGE_LOCAL_PARAMETER = "Invalid parameter at local";
    public static final String ERR_MESSAGE_LOCAL_METHOD = "Invalid method at local";
    public static final String ERR_MESSAGE_LOCAL_URL = "Invalid api url at local";
    public static final String ERR_MESSAGE_LOCAL_RDOMAIN = "Invalid rdomain parameter at local";
    public static final String ERR_MESSAGE_LOCAL_SAVE_FILE = "Success download file, but failure save file local.";
    public static final String ERR_MESSAGE_SERVER_UNKNOWON = "Unknown error";
    /**
     * Local codes are negative, whereas error(Response) stores the HTTP status (for example 404),
     * so the two ranges never overlap.
     */
    public static final int ERR_CCDE_LOCAL_NOTRESPONSE = -1;
    public static final int ERR_CCDE_LOCAL_NOTOKEN = -2;
    public static final int ERR_CCDE_LOCAL_NETWORK = -3;
    public static final int ERR_CCDE_LOCAL = -4;

    /**
     * A non-null response supplies its HTTP status and reason text, for example code "500" with
     * the server's message; null falls back to code "-4" with the local unknown-error message.
     */
    public WlbError error(Response response) {

        WlbError error = new WlbErrorImpl();

        if (response != null) {
            error.setErrorCode(String.valueOf(response.code()));
            error.setErrorMessage(response.message());
        } else {
            error.setErrorCode(String.valueOf(ERR_CCDE_LOCAL));
            error.setErrorMessage(ERR_MESSAGE_LOCAL_UNKNOWON);
        }

        return error;
    }

    public WlbError errorNoToken() {
        WlbError wlbError = new WlbErrorImpl();
        wlbError.setErrorCode(String.valueOf(ERR_CCDE_LOCAL_NOTOKEN));
        wlbError.setErrorMessage(ERR_MESSAGE_LOCAL_NOTOKEN);
        return wlbError;
    }


    public WlbError errorParameter() {
        WlbError error = new WlbErrorImpl();
        error.setErrorCode(String.valueOf(ERR_CCDE_LOCAL));
        error.setErrorMessage(ERR_MESSAGE_LOCAL_PARAMETER);
        return error;
    }

    public WlbError errorLocal() {
        WlbError error = new WlbErrorImpl();
        error.setErrorCode(String.valueOf(ERR_CCDE_LOCAL));
        error.setErrorMessage(ERR_MESSAGE_LOCAL_UNKNOWON);
        return error;
    }

    /**
     * Used by the subclass onFailure handlers, where Retrofit supplies no Response, so code "-1"
     * stands apart from any HTTP status.
     */
    public WlbError errorOnFailure() {
        WlbError error = new WlbErrorImpl();
        error.setErrorCode(String.valueOf(ERR_CCDE_LOCAL_NOTRESPONSE));
        error.setErrorMessage(ERR_MESSAGE_LOCAL_UNKNOWON);
        return error;
    }


    /**
     * Builds a new helper on each call, so the value is read from preferences at call time; this
     * class keeps no copy.
     */
    protected String getAceessTokenLocal(Context context) {
        return new WlbPreferencesHelper(context).getAccessToken();
    }

    protected int getUserId(Context context) {
        return new WlbPreferencesHelper(context).getUserIdTemp();
    }

}

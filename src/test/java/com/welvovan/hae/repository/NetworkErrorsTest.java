/*
 * Each test builds a failure, either from a real call to the test server or by hand. It passes the
 * failure through BasePresenter's private handleError and checks the returned code and the dialogs
 * the recording view was asked to show.
 */
package com.welvovan.hae.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.welvovan.hae.repository.models.ErrorResponse;
import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.testing.Host;
import com.welvovan.hae.ui.base.BasePresenter;
import com.welvovan.hae.ui.base.BaseView;
import com.welvovan.hae.utils.rx.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import jp.welvovan.oncology_sdk.core.WlbAccount;
import jp.welvovan.oncology_sdk.core.WlbError;
import jp.welvovan.oncology_sdk.core.api.implement.WlbAccountImplement;
import jp.welvovan.oncology_sdk.core.api.response.ConfirmResponse;
import jp.welvovan.oncology_sdk.core.api.response.ConfirmationCodeResponse;
import jp.welvovan.oncology_sdk.core.api.response.LoginResponse;
import jp.welvovan.oncology_sdk.core.api.response.RegisterResponse;
import retrofit2.HttpException;
import retrofit2.Response;
import okhttp3.ResponseBody;
import standin.StandInServer;

/** The error paths the screens rest on, against the running stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class NetworkErrorsTest {
    /**
     * Gets one word per dialog call, in call order, and each test compares it with an exact
     * expected list.
     */
    private final List<String> dialogs = new ArrayList<>();
    private final BaseView view = new BaseView() {
        public void showLoading() { }
        public void hiddenLoading() { }
        public void showErrorNetWorkDialog(ErrorResponse message, View.OnClickListener l) { dialogs.add("network"); }
        public void showErrorTimeOutDialog(ErrorResponse message, View.OnClickListener l) { dialogs.add("timeout"); }
        public void showOtherErrorDialog(ErrorResponse message, View.OnClickListener l) { dialogs.add("other"); }
        public void showErrorDialog(ErrorResponse message, View.OnClickListener l) { dialogs.add("error"); }
    };
    /**
     * An empty anonymous subclass is enough, since only the inherited handleError is used.
     */
    private final BasePresenter presenter = new BasePresenter() { };
    private Context context;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.servers();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * handleError is not public, so it is found and opened by reflection. It gets the error, true
     * for its boolean parameter, the recording view and no click listener. Anything it throws
     * arrives wrapped in InvocationTargetException.
     */
    private ErrorResponse handle(Throwable error) throws Exception {
        java.lang.reflect.Method method = BasePresenter.class.getDeclaredMethod("handleError",
                Throwable.class, boolean.class, BaseView.class, View.OnClickListener.class);
        method.setAccessible(true);
        return (ErrorResponse) method.invoke(presenter, error, true, view, null);
    }

    /**
     * Only the error callback stores a value, so this returns once the call has failed.
     */
    private Throwable userInfoFailure() throws Exception {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        RetrofitClient.getApiInterface(context).getUserInfo().subscribe(r -> { }, failure::set);
        Host.waitFor(() -> failure.get() != null);
        return failure.get();
    }

    @Test
    public void serverErrorBodyGivesItsCodeInTheErrorDialog() throws Exception {
        server.failNext("user/me/info");
        assertEquals("E9999", handle(userInfoFailure()).getErrorCode());
        assertEquals(List.of("error"), dialogs);
    }

    @Test
    public void bareHttpStatusBecomesTheCode() throws Exception {
        // A 502 with a plain-text body carries no code of its own, so the status number itself
        // becomes the code.
        HttpException error = new HttpException(Response.error(502, ResponseBody.create(null, "Bad Gateway")));
        assertEquals("502", handle(error).getErrorCode());
        assertEquals(List.of("error"), dialogs);
    }

    @Test
    public void expiredSessionIsSilentAndAsksForLoginAgain() throws Exception {
        AtomicBoolean relogin = new AtomicBoolean();
        // PublishSubject delivers only the events posted after subscribing, so the subscription
        // must exist before the call. It is disposed right after, so no listener lingers into
        // other tests.
        Disposable subscription = ShareData.getDefault().onEvent("403").subscribe(e -> relogin.set(true));
        Throwable failure = userInfoFailure();
        subscription.dispose();
        assertTrue(relogin.get());
        // The expired session still maps to E0005, but no dialog is shown.
        assertEquals("E0005", handle(failure).getErrorCode());
        assertTrue(dialogs.isEmpty());
    }

    @Test
    public void noConnectivityAndTimeOutHaveTheirOwnCodes() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the failure maps to LE0001 and the network dialog. A timeout
        // exception maps to LE0002 and the timeout dialog, in that order.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("LE0001", handle(userInfoFailure()).getErrorCode());
        assertEquals("LE0002", handle(new SocketTimeoutException("timeout")).getErrorCode());
        assertEquals(List.of("network", "timeout"), dialogs);
    }

    @Test
    public void gatewayRegistersConfirmsAndRefusesAWrongPassword() throws Exception {
        WlbAccount account = new WlbAccountImplement(context, "auth.service.example", "key", "hae", true);
        List<Object> results = new ArrayList<>();
        // Every result, success or error, is appended, so the list's size counts finished
        // requests, and each wait checks that count.
        WlbAccount.RequestCallback callback = new WlbAccount.RequestCallback() {
            @Override
            public void success(RegisterResponse response) {
                results.add(response);
            }

            @Override
            public void success(ConfirmResponse response) {
                results.add(response);
            }

            @Override
            public void success(LoginResponse response) {
                results.add(response);
            }

            @Override
            public void success(ConfirmationCodeResponse response) {
                results.add(response);
            }

            @Override
            public void error(WlbError error) {
                results.add(error);
            }
        };
        account.register("user@mail.example", null, "Passw0rd!", callback);
        Host.waitFor(() -> results.size() == 1);
        // The server keeps the code it issued for each address; an address never registered has
        // none.
        String code = server.codeFor("user@mail.example");
        assertNotNull(code);

        // The code chosen here surely differs from the issued one, so this confirm fails with 400
        // before the real code confirms the account.
        account.confirm("000000".equals(code) ? "111111" : "000000", callback);
        Host.waitFor(() -> results.size() == 2);
        assertEquals("400", ((WlbError) results.get(1)).getErrorCode());
        account.confirm(code, callback);
        Host.waitFor(() -> results.size() == 3);
        assertEquals(WlbAccount.AuthStatus.confirmed, account.authStatus());

        // A wrong password gives 401; the right one gives a LoginResponse carrying an access
        // token.
        account.login("user@mail.example", "wrong", callback);
        Host.waitFor(() -> results.size() == 4);
        assertEquals("401", ((WlbError) results.get(3)).getErrorCode());
        account.login("user@mail.example", "Passw0rd!", callback);
        Host.waitFor(() -> results.size() == 5);
        assertNotNull(((LoginResponse) results.get(4)).getAccessToken());
        assertNull(server.codeFor("nobody@mail.example"));
    }
}

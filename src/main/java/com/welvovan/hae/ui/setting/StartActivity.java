/*
 * Shows the terms of use in a WebView and records when the user accepts them. onCreate starts a
 * background HTTPS connect through SampleTrustManager, which accepts the server only if the hash
 * of its public key matches a pin listed for that host in network_security_config. The result
 * decides whether the WebView loads the terms URL or shows an inline error page. The
 * TERM_OF_USE_ICON_BACK extra and whether the Realm is empty decide which toolbar icon and which
 * buttons appear. Accepting either returns to the previous screen or, on first use, stores the
 * acceptance flag and moves on to GuideActivity.
 */
package com.welvovan.hae.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;
import com.welvovan.hae.data.db.helper.RealmManager;
import com.welvovan.hae.ui.setting.guide.GuideActivity;
import com.welvovan.hae.utils.SharedPref;

import org.xmlpull.v1.XmlPullParser;

import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnAccept;
    /**
     * Set from the TERM_OF_USE_ICON_BACK extra; onClick reads it again to decide whether accepting
     * only goes back.
     */
    private boolean termOfUseRegister;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Intent in = getIntent();
        termOfUseRegister = in.getBooleanExtra("TERM_OF_USE_ICON_BACK",false);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        final ImageView btnClose = myToolbar.findViewById(R.id.btn_close_startActivity);

        final WebView wvTermOfService = findViewById(R.id.webViewTermOfService);
        String userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.94 Safari/537.36" ;
        wvTermOfService.getSettings().setUserAgentString(userAgent);
        // With MyBrowser set, links clicked in the page open inside this WebView.
        wvTermOfService.setWebViewClient(new MyBrowser());

        // The task only opens a connection and hands back whether it succeeded; onPostExecute uses
        // that result to choose what the WebView shows.
        new AsyncTask<Void, Void, Boolean>() {
            HttpsURLConnection conn = null;

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    URL url = new URL("https://terms.example/agreement/");
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, new TrustManager[]{new SampleTrustManager(StartActivity.this, url.getHost())},
                            new SecureRandom());
                    // Only this connection uses the pinned trust manager; other connections keep
                    // the default one.
                    conn = (HttpsURLConnection) url.openConnection();
                    conn.setSSLSocketFactory(context.getSocketFactory());
                    // The TLS handshake happens here, and checkServerTrusted runs during it. A pin
                    // mismatch and any other failure, such as having no network, both end in the
                    // catch below, so both show the same "Invalid certificate found" page.
                    conn.connect();
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
            @Override
            protected void onPostExecute(Boolean isSucceed) {
                if(isSucceed){
                    wvTermOfService.loadUrl("https://terms.example/agreement/");
                }
                else {
                    wvTermOfService.loadData("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head><body>\n" +
                                    "Invalid certificate found" +
                                    "</body></html>",
                            "text/html", "utf-8");

                }
            }
        }.execute();
        btnAccept = findViewById(R.id.btn_accept_term);
        // There are three cases. With the extra, the back icon and the accept button both show.
        // Without it, an empty Realm hides the close icon so the user can only accept. Otherwise
        // only the close icon shows.
        if(termOfUseRegister){
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setImageDrawable(getDrawable(R.drawable.ic_toolbar_back));
            btnAccept.setVisibility(View.VISIBLE);
        }
        else {
            btnClose.setImageDrawable(getDrawable(R.drawable.ic_close_white));
            if (RealmManager.getRealmManager().getRealm().isEmpty()) {
                btnAccept.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.GONE);
            }
            else {
                btnAccept.setVisibility(View.GONE);
                btnClose.setVisibility(View.VISIBLE);
            }
        }
        btnAccept.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close_startActivity:
                finish();
                break;
            case R.id.btn_accept_term:
                // When this screen was opened with the extra, accepting adds nothing new and only
                // goes back.
                if(termOfUseRegister){
                    onBackPressed();
                }
                else {
                    HAEApplication.getInstance().trackEvent(getString(R.string.tracking_start_screen_accept_ev));
                    // Disabling the button stops a second tap from starting GuideActivity again
                    // before finish() takes effect.
                    btnAccept.setClickable(false);
                    SharedPref.getInstance().putBoolean("isAcceptTermOfService", true);
                    Intent intent = new Intent(StartActivity.this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        HAEApplication.getInstance().trackScreenView(getString(R.string.tracking_start_screen));
        super.onResume();
    }
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL ourselves keeps the navigation in this view
            // rather than handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
    /**
     * Used only for the background connection in onCreate. It accepts the server when the
     * Base64-encoded SHA-256 hash of the first certificate's public key equals a pin element's
     * text found after a domain element whose text equals _host.
     */
    private static class SampleTrustManager implements X509TrustManager {
        private Context _context = null;
        private String _host = null;

        public SampleTrustManager(Context context, String host) {
            super();
            _context = context;
            _host = host;
        }
        public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
            // Only cert[0], the server's own certificate, is examined; the rest of the chain is
            // not looked at here.
            X509Certificate ctr = cert[0];
            checkTrustCert(ctr);
        }

        private void checkTrustCert(X509Certificate ctr) throws CertificateException {
            boolean isNative = false;
            boolean isRootAtr = false;
            boolean isBroken = false;
            String key = toBase64(ctr.getPublicKey().getEncoded());
            // Base64.DEFAULT ends its output with a line break, so the newline is removed; without
            // this the key could never equal the pin text read from the XML.
            key = key.replaceAll("\\n", "");
            XmlResourceParser xrp = _context.getResources().getXml(R.xml.network_security_config);
            try {
                int eventType = xrp.getEventType();
                // The loop walks the XML events. isNative becomes true once a domain element's
                // text equals the host, and pin elements are compared only after that. The loop
                // stops early as soon as isBroken is set.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String tagname = xrp.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // Dotをネストさせていないので,ただdomain-configのみ見て、
                            // 現在のドメイン下にあるかどうかを見ている
                            if (tagname.equals("domain")
                                    && _host.equals(xrp.nextText())) {
                                isNative = true;
                                // root-certificatesにx509が登録されている場合、
                                // 公開鍵を見てpiningされていることを保証する
                            } else if (tagname.equals("pin") && isNative) {
                                String valid = xrp.nextText();
                                if (valid.equals(key)) {
                                    isRootAtr = true;
                                }
                                // isBroken records that a pin matched. It makes the loop exit, and
                                // the method then returns without throwing.
                                if (isRootAtr)
                                    isBroken = true;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if (tagname.equals("domain")) {
                                isNative = false;
                            }
                            break;
                    }
                    if (isBroken) {
                        break;
                    }
                    eventType = xrp.next();
                }
                // Reaching the end of the document with no matching pin rejects the server.
                if (!isBroken)
                    throw new CertificateException("no match " + key);
            } catch (Exception e) {
                // A parser error is reported the same way as a mismatch, so any failure while
                // reading the config rejects the connection.
                throw new CertificateException("no match " + key);
            }
        }

        /**
         * The key is hashed before it is encoded, so its length does not matter. A SHA-256 digest
         * is 32 bytes, which always becomes 44 Base64 characters plus the trailing line break that
         * is stripped above. If SHA-256 is not available, the method returns null.
         */
        private String toBase64(byte[] encoded) {
            String ret;
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(encoded);
                ret = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                ret = null;
            }
            return ret;
        }
    }
}

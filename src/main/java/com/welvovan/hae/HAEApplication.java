package com.welvovan.hae;

import android.app.Application;

import com.welvovan.hae.data.db.DBMigration;
import com.welvovan.hae.utils.RLog;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import jp.welvovan.oncology_sdk.core.WlbAccount;
import jp.welvovan.oncology_sdk.core.api.implement.WlbAccountImplement;

/**
 * The app's Application: sets up Realm with the schema version and migration, and records
 * analytics events. Analytics is a service that is not rebuilt here, so events are only logged.
 */
public class HAEApplication extends Application {
    private static final long SCHEMA_VERSION = 5;
    private static HAEApplication instance;
    private boolean backPress;

    public static HAEApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(SCHEMA_VERSION)
                .migration(new DBMigration())
                .build());
    }

    /**
     * The account gateway's SDK, with the gateway's settings; it keeps the registering user's id
     * and password so that the login after confirming the code needs no new input.
     */
    public WlbAccount getWlbAccount() {
        return new WlbAccountImplement(this, getString(R.string.account_gateway_host),
                getString(R.string.account_gateway_api_key), getString(R.string.account_gateway_rdomain), true);
    }

    public void setBackPress(boolean backPress) {
        this.backPress = backPress;
    }

    public void trackEvent(String event) {
        RLog.i("event: " + event);
    }

    public void trackEvent(String event, String label) {
        RLog.i("event: " + event + " " + label);
    }

    public void trackScreenView(String screen) {
        RLog.i("screen: " + screen);
    }
}

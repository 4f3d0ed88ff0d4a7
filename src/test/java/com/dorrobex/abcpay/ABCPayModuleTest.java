/*
 * Checks the bank payment module under Robolectric, with a fresh activity and module for each
 * test. Availability must follow whether the bank package is installed in the shadow package
 * manager. A pay call with both ids must report success and start the bank app with those values.
 * A call missing either id must report an error and start nothing.
 */
package com.dorrobex.abcpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dorrobex.Callbacks;
import com.example.caller.BankABCCaller;
import com.uzmap.pkg.uzcore.UZWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ABCPayModuleTest {
    private Activity activity;
    private ABCPayModule module;
    private final Callbacks callbacks = new Callbacks();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new ABCPayModule(new UZWebView(activity));
    }

    @Test
    public void isBankABCAvaiableAnswersWhetherTheBankAppIsInstalled() throws Exception {
        // No package is installed in the shadow package manager yet, so status must be false.
        assertFalse(module.jsmethod_isBankABCAvaiable_sync(callbacks.call("{}")).getJSONObject().getBoolean("status"));
        PackageInfo bankApp = new PackageInfo();
        bankApp.packageName = BankABCCaller.BANK_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(bankApp);
        assertTrue(module.jsmethod_isBankABCAvaiable_sync(callbacks.call("{}")).getJSONObject().getBoolean("status"));
    }

    @Test
    public void payStartsTheBankAppWithTheCallsValues() throws Exception {
        module.jsmethod_pay(callbacks.call("{\"callbackID\":\"cb\",\"tokenID\":\"tk\"}"));
        Callbacks.Callback callback = callbacks.next();
        assertTrue(callback.ret.getBoolean("status"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BankABCCaller.BANK_PACKAGE, intent.getPackage());
        assertEquals("cb", intent.getStringExtra("callbackID"));
        assertEquals("tk", intent.getStringExtra("tokenID"));
        assertEquals("pay", intent.getStringExtra("method"));
        // callerPackage must be the host app's own package, as the activity reports it.
        assertEquals(activity.getPackageName(), intent.getStringExtra("callerPackage"));
    }

    @Test
    public void payWithoutAnIdIsAnErrorAndStartsNothing() throws Exception {
        // Covers an empty tokenID and a missing callbackID, which must both give the same message.
        for (String params : new String[]{"{\"callbackID\":\"cb\",\"tokenID\":\"\"}", "{\"tokenID\":\"tk\"}"}) {
            module.jsmethod_pay(callbacks.call(params));
            Callbacks.Callback callback = callbacks.next();
            assertFalse(callback.ret.getBoolean("status"));
            assertEquals("callbackID or tokenID is null", callback.err.getString("msg"));
        }
        // Checked only after both calls, so neither of them may have started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

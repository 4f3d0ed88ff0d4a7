/*
 * Bridges a bank payment SDK to script calls. One method reports synchronously whether the bank's
 * app can be used. The other checks its arguments and hands a payment token to the SDK's launcher.
 * Both build their JSON replies through setJSONObject, which prints JSON errors and carries on.
 */
package com.dorrobex.abcpay;

import android.text.TextUtils;

import com.example.caller.BankABCCaller;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ABCPayModule extends UZModule {

    public ABCPayModule(UZWebView webView) {
        super(webView);
    }

    /**
     * 判断农行App是否可用
     */
    public ModuleResult jsmethod_isBankABCAvaiable_sync(UZModuleContext moduleContext) {
        // status is whatever the SDK's availability check returns for the current activity, and it
        // goes back within the same call because this method is synchronous.
        boolean status = BankABCCaller.isBankABCAvaiable(activity());
        JSONObject object = new JSONObject();
        setJSONObject(object, "status", status);
        return new ModuleResult(object);
    }

    /**
     * 调用SDK支付流程
     */
    public void jsmethod_pay(UZModuleContext moduleContext) {

        String callbackID = moduleContext.optString("callbackID");
        String tokenID = moduleContext.optString("tokenID");
        // method falls back to "pay" when the caller omits it, while callbackID and tokenID have
        // no default and are checked below.
        String method = moduleContext.optString("method", "pay");

        if (TextUtils.isEmpty(callbackID) || TextUtils.isEmpty(tokenID)) {
            JSONObject object = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(object, "status", false);
            setJSONObject(err, "msg", "callbackID or tokenID is null");
            // Error with the last flag true ends the callback, so this call gets no later success.
            moduleContext.error(object, err, true);
            return;
        }

        // The host app's package name is passed along with the callback ID and token. The status
        // true below reports only that the launch call returned, not a payment result.
        BankABCCaller.startBankABC(activity(), activity().getPackageName(), callbackID, method, tokenID);
        JSONObject object = new JSONObject();
        setJSONObject(object, "status", true);
        moduleContext.success(object);
    }

    /**
     * Any JSONException from put is printed and dropped, so the reply simply lacks that key.
     */
    public void setJSONObject(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

// Stands in for the Agricultural Bank of China's payment SDK: it starts the bank's app and
// reports no payment outcome.
package com.example.caller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class BankABCCaller {
    public static final String BANK_PACKAGE = "com.android.bankabc";

    public static boolean isBankABCAvaiable(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(BANK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startBankABC(Activity activity, String callerPackage, String callbackID,
                                    String method, String tokenID) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setPackage(BANK_PACKAGE);
        intent.putExtra("callerPackage", callerPackage);
        intent.putExtra("callbackID", callbackID);
        intent.putExtra("method", method);
        intent.putExtra("tokenID", tokenID);
        activity.startActivity(intent);
    }
}

/*
 * On each broadcast it receives, it runs fn.loadGroup when fn.isOnline reports a connection, and
 * ignores any error.
 */
package net.zenledor.qadar.iikeydi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InternetConnect extends BroadcastReceiver {
    Functions fn;
    DBHelper db;
    @Override
    public void onReceive(final Context context, Intent intent) {
        fn = new Functions(context);
        db = new DBHelper(context);
        try {
            if (fn.isOnline()) {
                fn.loadGroup();
            }
        } catch (Exception ex) {}
    }
}

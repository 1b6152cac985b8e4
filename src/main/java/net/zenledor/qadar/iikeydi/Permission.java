/*
 * Shows one switch each for the phone-call and SMS-receive permissions, checked when the
 * permission is already granted. Switches for granted permissions are also disabled. Turning a
 * switch on or off requests its permission, using request code 7 for calls and 4 for SMS.
 */
package net.zenledor.qadar.iikeydi;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

public class Permission extends AppCompatActivity {

    static final Integer CALL = 7;
    static final Integer RECEIVE_SMS = 4;

    Switch swCall, swSuge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        swCall = findViewById(R.id.call);
        swSuge = findViewById(R.id.receivesms);

        // Status is set before ask attaches the listeners, so setting the checked state here does
        // not trigger a permission request.
        switchStatus(swCall, "android.permission.CALL_PHONE");
        switchStatus(swSuge, "android.permission.RECEIVE_SMS");

        ask(swCall , "android.permission.CALL_PHONE",CALL);
        ask(swSuge , "android.permission.RECEIVE_SMS",RECEIVE_SMS);

    }


    private void switchStatus(Switch sw, String permission) {

        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            sw.setChecked(true);
            sw.setEnabled(false);
        } else {
            sw.setChecked(false);
        }

    }



    private void askForPermission(String permission, Integer requestCode) {

        // The request is made only while the permission is still missing.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
    }

    /**
     * Every change of the switch, on or off, calls askForPermission with this permission and code.
     */
    public void ask(Switch sw, final String permission, final int requestCode){
         sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                askForPermission(permission,requestCode);
              }});
    }

}

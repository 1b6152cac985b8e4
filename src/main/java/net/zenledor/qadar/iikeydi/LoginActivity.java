/*
 * Serves as the entry screen. On creation it asks for SMS receive permission if that is missing;
 * otherwise it runs fn.loadSmsFirst once and marks user 1 as loaded. When the user table has no id
 * it opens WelcomeActivity, and a password matching a user row opens MainActivity. callUs and
 * smsModal contact one support number chosen at random, by call or by SMS.
 */
package net.zenledor.qadar.iikeydi;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Random;

public class LoginActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSION = 0;
    private static final String[] DUMMY_CREDENTIALS = new String[]{"foo@example.com:hello", "bar@example.com:world"};
    static final Integer RECEIVE_SMS = 0x4;
    /**
     * getRandom picks one of these for callUs and sendMsg.
     */
    final String[] numbers = {"+252600000000", "+252600000001"};
    Functions fn;
    private DBHelper db;

    private EditText mPasswordView;
    private View mProgressView;
    private View mLoginFormView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        fn = new Functions(this);
        db = new DBHelper(this);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            fn.showAlert("Muhiimada Fariinta","Waxaad diiday in fariimaha Evc-ga la diiwaan geliyo " +
                    "IIKEYDI ma shaqeyn karo Fariintaas la'aanted, iska tir IIKEYDI oo markale kushubo ");

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECEIVE_SMS},
                    REQUEST_PERMISSION);
        } else {
            // A null auto_tell means the first SMS load has not run yet. Setting it to 'loaded'
            // afterwards keeps loadSmsFirst from running again.
            if (fn.getFieldValue("SELECT auto_tell FROM user WHERE id = 1") == null) {
                fn.loadSmsFirst();
                db.crud("UPDATE user SET auto_tell = 'loaded' WHERE id = 1");
            }
        }

        String sUser = fn.getFieldValue("SELECT id FROM user");

        // An empty id means no user is registered yet. The login form is still set up under the
        // welcome screen.
        if (sUser.equals("")) {
            Intent i = new Intent(LoginActivity.this, WelcomeActivity.class);
            startActivity(i);
        }
        setTitle("Guda Galka");
        // Set up the login form.
        mPasswordView = findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Either the keyboard's login action or a plain Enter key press starts the login.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button mSignInButton = findViewById(R.id.email_sign_in_button);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }
    /**
     * Picks a uniform index in [0, length); an empty array would make nextInt throw.
     */
    public String getRandom(String[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }
    private void attemptLogin() {
        // Reset errors.
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        } else if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        } else if (fn.getFieldValue("SELECT id FROM user WHERE password = '"+password.replace("'", "''")+"'").equals("")) {
            mPasswordView.setError(getString(R.string.error_incorrect_password));
            focusView = mPasswordView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            Intent i = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(i);
        }
    }

    /**
     * More than three characters are required, so "abcd" passes and "abc" fails.
     */
    static boolean isPasswordValid(String password) {
        return password.length() > 3;
    }
    public void callUs(View v) {
        // Without the permission this only requests it, and the user has to tap again after
        // granting it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=  PackageManager.PERMISSION_GRANTED) {
            // Request for permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSION);
        }else{
            fn.makeCall(getRandom(numbers));
        }
    }

    public void sendMsg(View v){
        smsModal(getRandom(numbers));
    }
    /**
     * When permission is missing it opens the Permission screen but still builds and shows the
     * message dialog.
     */
    public void smsModal(final String tell){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(getApplicationContext(), Permission.class);
            startActivity(i);
        } else {
            if (fn.getFieldValue("SELECT auto_tell FROM user WHERE id = 1") == null) {
                fn.loadSmsFirst();
                db.crud("UPDATE user SET auto_tell = 'loaded' WHERE id = 1");
            }
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        final EditText edittext = new EditText(this);
        alert.setTitle("MAXAAN KAA CAAWINAA");
        final String user = fn.getFieldValue("SELECT name FROM user");

        alert.setView(edittext);
        alert.setCancelable(false);
        alert.setPositiveButton("Dir Fariinta", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String sms = edittext.getText().toString();
                // The message sent is fn.iikeydi followed by the user's name, a colon and the
                // typed text.
                fn.sendSMSMessage(tell, fn.iikeydi + user + ": " + sms);
            }
        });

        alert.setNegativeButton("Kabax", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }
}

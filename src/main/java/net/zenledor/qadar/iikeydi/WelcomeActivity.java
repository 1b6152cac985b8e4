package net.zenledor.qadar.iikeydi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * First screen when no user is registered yet: its button opens the registration form.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        setTitle("Soo Dhawoow");
    }

    public void openUser(View v) {
        Intent i = new Intent(this, User.class);
        startActivity(i);
    }
}

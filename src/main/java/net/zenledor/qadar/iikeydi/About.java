package net.zenledor.qadar.iikeydi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {}
        setTitle(getString(R.string.app_name) + " " + version);
    }

    public void openTutorial(View v) {
        Intent i = new Intent(this, Tuto1.class);
        startActivity(i);
    }
}

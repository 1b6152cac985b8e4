/*
 * Shows the tutorial layout, and gotomain starts MainActivity.
 */
package net.zenledor.qadar.iikeydi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class Tuto1 extends AppCompatActivity {
    private PrefManager prefManager;
    Functions fn;
    private Button btnSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuto1);

        btnSkip = findViewById(R.id.btn_skip);
        fn = new Functions(this);

    }

    /**
     * Its single View parameter fits the signature for a layout onClick handler; this activity is
     * not finished, so Back returns here.
     */
    public void gotomain(View v)
    {
        Intent mIntent = new Intent(this, MainActivity.class);
        startActivity(mIntent);
    }
}

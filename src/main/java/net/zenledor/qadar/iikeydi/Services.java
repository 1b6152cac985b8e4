package net.zenledor.qadar.iikeydi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TableLayout;

public class Services extends AppCompatActivity {
    Functions fn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table);
        setTitle("Adeegyo Kale");
        fn = new Functions(this);
        fn.showQuery((TableLayout) findViewById(R.id.table), "SELECT title Adeega, description Faahfaahin FROM services", "services");
    }
}

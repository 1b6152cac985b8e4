package net.zenledor.qadar.iikeydi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TableLayout;

/**
 * Totals of the evc rows per month, newest month first.
 */
public class Report extends AppCompatActivity {
    Functions fn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table);
        setTitle("Warbixin");
        fn = new Functions(this);
        fn.showQuery((TableLayout) findViewById(R.id.table), "SELECT substr(date,1,7) Bisha," +
                " ('$' || ifnull(SUM(CASE WHEN type = '+' THEN amount end),0)) Heshay," +
                " ('$' || ifnull(SUM(CASE WHEN type = '-' THEN amount end),0)) Dirtay," +
                " ('$' || (ifnull(SUM(CASE WHEN type = '+' THEN amount end),0) -" +
                " ifnull(SUM(CASE WHEN type = '-' THEN amount end),0))) Farqi" +
                " FROM evc GROUP BY substr(date,1,7) ORDER BY Bisha DESC", "report");
    }
}

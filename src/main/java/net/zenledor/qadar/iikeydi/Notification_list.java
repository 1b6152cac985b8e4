/*
 * Shows stored notifications newest first in a list and opens a dialog with a row's title and
 * content when it is tapped. The row count sizes both value arrays, and the title and content
 * queries use the same id DESC order, so index i of both arrays belongs to the same notification.
 * Each pair goes into a map whose keys SimpleAdapter binds to the two row TextViews.
 */
package net.zenledor.qadar.iikeydi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Notification_list extends AppCompatActivity {

    String listviewTitle[] = null;
    String listviewShortDescription[] =null;
    TextView listview_item_type;
    Functions fn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        setTitle("Wargelinno");
        listview_item_type = findViewById(R.id.listview_item_type);
        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
        fn = new Functions(this);



        // n is the length of both arrays and the loop bound, so when there are no rows the list is
        // empty.
        int n = fn.getCount("SELECT title FROM notification") ;
        listviewTitle = fn.getValueList("SELECT title FROM notification order by id DESC",n);
        listviewShortDescription = fn.getValueList("SELECT content FROM notification  order by id DESC",n);

        for(int i=0;i<n;i++)
        {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("listview_title", listviewTitle[i]);
            hm.put("listview_description", listviewShortDescription[i]);

            aList.add(hm);
        }

        // These keys must match the ones put into each map, and they pair by position with the
        // view ids in to.
        String[] from = {"listview_title", "listview_description"};

        int[] to = {R.id.listview_item_title, R.id.listview_item_short_description};

        SimpleAdapter simpleAdapter = new SimpleAdapter(getBaseContext(), aList, R.layout.listview_activity_notifications, from, to);

        ListView androidListView = findViewById(R.id.list_view);

        androidListView.setAdapter(simpleAdapter);

        androidListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The dialog text is read back from the tapped row's own views, not from the
                // arrays.
                TextView txtTitle = v.findViewById(R.id.listview_item_title);
                TextView txtDescription = v.findViewById(R.id.listview_item_short_description);

                fn.showAlert(txtTitle.getText().toString(),txtDescription.getText().toString());
            }
        });
    }

}

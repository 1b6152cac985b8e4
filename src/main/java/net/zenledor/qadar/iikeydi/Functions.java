package net.zenledor.qadar.iikeydi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers every screen shares: today's dates, database reads, tables, lists and dialogs, and what
 * reaches outside the app (texts, notifications, calls, the store, the SMS inbox and the upload).
 */
public class Functions {
    private static final String CHANNEL = "iikeydi";
    private static final Pattern AMOUNT = Pattern.compile("\\$\\s*([0-9][0-9,]*(?:\\.[0-9]+)?)");
    private static final Pattern NUMBER = Pattern.compile("[0-9]{9,}");

    Context context;
    DBHelper db;
    String TAR, today, TIME, tomorrow, FIRST_MONTH;
    String iikeydi = "IIKEYDI: ";

    public Functions(Context context) {
        this.context = context;
        db = new DBHelper(context);
        Calendar now = Calendar.getInstance();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        TAR = today = day.format(now.getTime());
        TIME = new SimpleDateFormat("HH:mm:ss", Locale.US).format(now.getTime());
        FIRST_MONTH = new SimpleDateFormat("yyyy-MM-01", Locale.US).format(now.getTime());
        now.add(Calendar.DATE, 1);
        tomorrow = day.format(now.getTime());
    }

    /** First column of the first row: "" when there is no row, null when the value is NULL. */
    public String getFieldValue(String sql) {
        String value = "";
        try {
            Cursor res = db.query(sql);
            if (res.moveToFirst()) {
                value = res.getString(0);
            }
            res.close();
        } catch (Exception e) {}
        return value;
    }

    public int getCount(String sql) {
        int count = 0;
        try {
            Cursor res = db.query(sql);
            count = res.getCount();
            res.close();
        } catch (Exception e) {}
        return count;
    }

    public String[] getValueList(String sql, int n) {
        String[] values = new String[n];
        List<String> column = column(sql);
        for (int i = 0; i < n && i < column.size(); i++) {
            values[i] = column.get(i);
        }
        return values;
    }

    private List<String> column(String sql) {
        List<String> values = new ArrayList<String>();
        try {
            Cursor res = db.query(sql);
            while (res.moveToNext()) {
                values.add(res.getString(0));
            }
            res.close();
        } catch (Exception e) {}
        return values;
    }

    /**
     * Fills the table with a header row ("#" and the column labels) and one row a result row, each
     * starting with its number. Rows of "description" reopen Description on that evc row; rows of
     * "evcSms" and "smsDetail" show its text.
     */
    public void showQuery(TableLayout table, String sql, final String type) {
        table.removeAllViews();
        try {
            Cursor res = db.query(sql);
            String[] labels = res.getColumnNames();
            TableRow header = new TableRow(context);
            header.addView(cell("#"));
            for (String label : labels) {
                header.addView(cell(label));
            }
            table.addView(header);
            boolean opens = type.equals("description") || type.equals("evcSms") || type.equals("smsDetail");
            int idColumn = opens ? res.getColumnIndex("ID") : -1;
            while (res.moveToNext()) {
                TableRow row = new TableRow(context);
                row.addView(cell(String.valueOf(res.getPosition() + 1)));
                for (int i = 0; i < labels.length; i++) {
                    row.addView(cell(res.getString(i)));
                }
                if (idColumn >= 0) {
                    final String id = res.getString(idColumn);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (type.equals("description")) {
                                Intent intent = new Intent(context, Description.class);
                                intent.putExtra("id", id);
                                intent.putExtra("sms", evcSms(id));
                                context.startActivity(intent);
                            } else {
                                showAlert("Fariinta", evcSms(id));
                            }
                        }
                    });
                }
                table.addView(row);
            }
            res.close();
        } catch (Exception e) {}
    }

    private TextView cell(String text) {
        TextView cell = new TextView(context);
        cell.setText(text == null ? "" : text);
        cell.setPadding(12, 8, 12, 8);
        return cell;
    }

    private String evcSms(String id) {
        String sms = "";
        try {
            Cursor res = db.getWritableDatabase().rawQuery("SELECT sms FROM evc WHERE id = ?", new String[]{id});
            if (res.moveToFirst()) {
                sms = res.getString(0);
            }
            res.close();
        } catch (Exception e) {}
        return sms;
    }

    public void showQuery(String title, String sql, String type) {
        TableLayout table = new TableLayout(context);
        HorizontalScrollView wide = new HorizontalScrollView(context);
        wide.addView(table);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(wide);
        showQuery(table, sql, type);
        new AlertDialog.Builder(context).setTitle(title).setView(scroll).setPositiveButton("Kabax", null).show();
    }

    public void fillSpinner(Spinner spinner, String sql) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, column(sql));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void autoComplete(AutoCompleteTextView view, String sql) {
        view.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, column(sql)));
        view.setThreshold(1);
    }

    public int getIndex(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)) {
                return i;
            }
        }
        return 0;
    }

    public void clearText(EditText[] fields) {
        for (EditText field : fields) {
            field.setText("");
        }
    }

    public void showAlert(String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("Kabax", null).show();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void sendSMSMessage(String tell, String message) {
        try {
            SmsManager sms = SmsManager.getDefault();
            if (message.length() > 160) {
                sms.sendMultipartTextMessage(tell, null, sms.divideMessage(message), null, null);
            } else {
                sms.sendTextMessage(tell, null, message, null, null);
            }
        } catch (Exception e) {}
    }

    public void addNotification(String title, String content, int id) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "IIKEYDI", NotificationManager.IMPORTANCE_DEFAULT));
            }
            PendingIntent open = PendingIntent.getActivity(context, id, new Intent(context, Notification_list.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(R.drawable.notification)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(open)
                    .setAutoCancel(true)
                    .build());
        } catch (Exception e) {}
    }

    public void makeCall(String tell) {
        try {
            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tell)));
        } catch (Exception e) {}
    }

    public void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Suuqa lama helin", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores each EVC message of the inbox from the sender of setting row 1 as an evc row with no
     * account, oldest first, so that Description lists it.
     */
    public void loadSmsFirst() {
        String sender = getFieldValue("SELECT val FROM setting WHERE id = 1");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Cursor inbox = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"address", "body", "date"}, null, null, "date ASC");
            while (inbox.moveToNext()) {
                String body = inbox.getString(1);
                Matcher amount = AMOUNT.matcher(body);
                if (!sender.equals(inbox.getString(0)) || !amount.find()) {
                    continue;
                }
                String first = amount.group(1).replace(",", "");
                String balance = null;
                int last = body.lastIndexOf('$');
                if (last > amount.start()) {
                    Matcher rest = AMOUNT.matcher(body.substring(last));
                    balance = rest.lookingAt() ? rest.group(1).replace(",", "") : null;
                }
                Matcher number = NUMBER.matcher(body);
                String tell = null;
                if (number.find()) {
                    tell = number.group().substring(number.group().length() - 9);
                }
                String type = body.contains("ka heshay") ? "+" : "-";
                db.getWritableDatabase().execSQL("INSERT INTO evc (amount,type,tell,sms,balance,date) VALUES (?,?,?,?,?,?)",
                        new Object[]{first, type, tell, body, balance, format.format(new Date(inbox.getLong(2)))});
            }
            inbox.close();
        } catch (Exception e) {}
    }

    /**
     * Posts the rows of sql to url off the main thread, as the form fields table (the second name
     * of tables) and data (a JSON array); the ids the server answers with get load_status = 1 in
     * the table named first. On any failure nothing is marked.
     */
    public void loadToWeb(final String sql, final String tables, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] names = tables.split(",");
                    JSONArray rows = new JSONArray();
                    Cursor res = db.query(sql);
                    while (res.moveToNext()) {
                        JSONObject row = new JSONObject();
                        for (int i = 0; i < res.getColumnCount(); i++) {
                            row.put(res.getColumnName(i), res.getString(i));
                        }
                        rows.put(row);
                    }
                    res.close();
                    if (rows.length() == 0) {
                        return;
                    }
                    String form = "table=" + URLEncoder.encode(names[1], "UTF-8") + "&data=" + URLEncoder.encode(rows.toString(), "UTF-8");
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = con.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                    InputStream in = con.getInputStream();
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        answer.write(buffer, 0, n);
                    }
                    in.close();
                    JSONArray ids = new JSONArray(answer.toString("UTF-8"));
                    for (int i = 0; i < ids.length(); i++) {
                        db.getWritableDatabase().execSQL("UPDATE " + names[0] + " SET load_status = 1 WHERE id = ?", new Object[]{ids.getString(i)});
                    }
                } catch (Exception e) {}
            }
        }).start();
    }

    public void loadGroup() {
        for (String table : new String[]{"user", "evc", "account", "setting", "notification", "contacts"}) {
            loadToWeb("SELECT * FROM " + table + " WHERE load_status = 0", table + "," + table, "http://sync.example/insert_all.php");
        }
    }
}

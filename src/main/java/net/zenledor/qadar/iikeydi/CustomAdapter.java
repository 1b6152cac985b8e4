/*
 * Backs the dashboard grid: position i shows label result[i] with image imageId[i], and a click on
 * a cell acts on its label text. Most labels start an activity from the MainActivity context,
 * while "Last Action" instead passes a recent-entries query to fn.showQuery. Both arrays are read
 * by the same index while getCount uses only result's length, so imageId must be at least as long.
 */
package net.zenledor.qadar.iikeydi;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomAdapter extends BaseAdapter{
    String [] result;
    Context context;
    int [] imageId;
    /**
     * The field is static, so every instance shares it and each constructor overwrites it.
     */
    private static LayoutInflater inflater = null;
    Functions fn;
    public CustomAdapter(MainActivity mainActivity, String[] prgmNameList, int[] prgmImages) {
        result=prgmNameList;
        context=mainActivity;
        imageId=prgmImages;
        fn  = new Functions(mainActivity);
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return result.length;
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the label, and getItemId does the same.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    public class Holder
    {
        TextView tv;
        ImageView img;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so Holder only groups
        // the two views of this row.
        Holder holder=new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.grid_dashboard, null);
        holder.tv = rowView.findViewById(R.id.textView1);
        holder.img = rowView.findViewById(R.id.imageView1);
        holder.tv.setText(result[position]);
        holder.img.setImageResource(imageId[position]);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels with no case here do nothing on click. "Koonto Cusub" and "Dhaq Cusub"
                // both open Account_Reg.
                switch(result[position]){
                    case "Adeegyo Kale":
                        // The context is the MainActivity passed to the constructor, an Activity,
                        // so startActivity needs no new-task flag.
                        Intent mIntent = new Intent(context, Services.class);
                        context.startActivity(mIntent);
                        break;
                    case "Koonto Cusub":
                        mIntent = new Intent(context, Account_Reg.class);
                        context.startActivity(mIntent);
                        break;
                    case "Faafaahin":
                        mIntent = new Intent(context, Description.class);
                        context.startActivity(mIntent);
                        break;
                    case "Kaash":
                        mIntent = new Intent(context, Cash.class);
                        context.startActivity(mIntent);
                        break;
                    case "Deen":
                        mIntent = new Intent(context, Deen.class);
                        context.startActivity(mIntent);
                        break;
                    case "Warbixin":
                        mIntent = new Intent(context, Report.class);
                        context.startActivity(mIntent);
                        break;
                    case "Wargelino":
                        mIntent = new Intent(context, Notification_list.class);
                        context.startActivity(mIntent);
                        break;
                    case "Last Action":
                        // Shows the ten newest evc rows by id, with '+' and '-' turned into labels
                        // and any other type shown as a third label.
                        fn.showQuery("Last Action", "SELECT tell Tell,('$' || amount) Qiimaha, " +
                                "(CASE WHEN type = '+' THEN 'Heshay'  WHEN type = '-' THEN 'Wareejisay' ELSE 'Cadaan ah' end) Nuuca , date Tar," +
                                "id ID FROM evc order by id DESC LIMIT 10","smsDetail");
                        break;
                    case "Maareyn":
                        mIntent = new Intent(context, Setting.class);
                        context.startActivity(mIntent);
                        break;
                    case "Dhaq Cusub":
                        mIntent = new Intent(context, Account_Reg.class);
                        context.startActivity(mIntent);
                        break;
                }
            }
        });
        return rowView;
    }
}

/*
 * Adapter for ListActivity with two row kinds: a header for items whose text starts with
 * "my_divider", and a toggle row for each app. An app's state is a boolean in "prefs" under its
 * package name plus "selector". getView draws the on or off image from it, and the button's click
 * flips and commits it. getViewTypeCount must stay 2 to match the two values getItemViewType
 * returns.
 */
package com.melvolor;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calririo.R;

import java.util.ArrayList;

public class ListActivityAdapter extends ArrayAdapter<Apps> {
    private ArrayList<Apps> apps;
    private SharedPreferences sp;


    public ListActivityAdapter(Context c,int resource,ArrayList<Apps> apps) {
        super(c,resource,apps);
        this.apps = apps;
        sp = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);



    }


    public int getCount() {
        return apps.size();
    }
    @Override
    public int getItemViewType(int position) {
        Apps app = getItem(position);
        int type;
        // Null text counts as an app row.
        if (app.text!=null && app.text.startsWith("my_divider"))
            type = 0;
        else
            type = 1;
        return  type;
    }

    static class ViewHolder {
        private TextView text;
        private ImageButton button;
        private ImageView image;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view comes from a row of the same type, because the ListView keeps a separate
        // pool for each view type, so its holder matches its layout.
        if (convertView == null)
        {
            holder = new ViewHolder();


            if (getItemViewType(position)==0){
                convertView =  LayoutInflater.from(getContext()).inflate(R.layout.main_item_divider, null);
            }
            else{
                convertView =  LayoutInflater.from(getContext()).inflate(R.layout.main_item, null);
            }

            // An id missing from the inflated layout yields null.
            holder.button = (ImageButton) convertView.findViewById(R.id.button);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.image = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        Apps app = apps.get(position);

        if(app.text !=null && !app.text.startsWith("my_divider")){
            holder.text.setText(app.text);

            if(app.img !=null)
                holder.image.setImageDrawable(app.img);

            // Example: package "com.example.app" reads key "com.example.appselector", which is
            // false if never set.
            if(sp.getBoolean(app.packageName + "selector", false))
                holder.button.setImageResource(R.drawable.on);
            else
                holder.button.setImageResource(R.drawable.off);
        }
        else {
            // Header row: the title with the prefix removed.
            holder.text.setText(app.text.replace("my_divider", ""));
        }

        // The position goes in the tag because the view is reused; the listener reads it at click
        // time instead of capturing a position.
        holder.button.setTag(position);

        holder.button
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        int position = (Integer) v.getTag();

                        // Clicks on header rows do nothing.
                        if(getItem(position).text !=null && !getItem(position).text.startsWith("my_divider")){
                            SharedPreferences.Editor editor = sp.edit();
                            String key = getItem(position).packageName + "selector";
                            // Flips the stored value and commits it synchronously before the image
                            // is redrawn from it.
                            boolean selected = !sp.getBoolean(key, false);

                            editor.putBoolean(key,selected);
                            editor.commit();

                            if(sp.getBoolean(key, false))
                                ((ImageButton) v).setImageResource(R.drawable.on);
                            else
                                ((ImageButton) v).setImageResource(R.drawable.off);

                        }
                    }
                });


        return convertView;
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }

}

/*
 * Adapter for MainActivity's expandable list. Items are sorted into five view types by text
 * prefix: "cpu" rows get their view from viewCPU.getCpuView, and the rest inflate
 * fragment_list_item. Each bound view gets a ListViewHolder around its text and text_wrap views,
 * which is stored as the view tag and handed to the item through setHolder.
 */
package com.melvolor;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calririo.R;

import java.util.ArrayList;

public class ListAdapter  extends ArrayAdapter<ListItem> {

    private ArrayList<ListItem> listItems;
    private Context context;

    public ListAdapter(Context context, int textViewResourceId,
                       ArrayList<ListItem> listItems) {
        super(context, textViewResourceId, listItems);
        this.listItems = listItems;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = listItems.get(position);

        // divider 0, cpu 1, settings 2, hibernate 3, anything else 4; every value must stay below
        // getViewTypeCount's 5.
        if (item.getText().toString().startsWith("divider"))
            return 0;
        else if (item.getText().toString().startsWith("cpu"))
            return 1;

        else if (item.getText().toString().startsWith("settings"))
            return 2;
        else if (item.getText().toString().startsWith("hibernate"))
            return 3;

        else
            return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;

        int type = getItemViewType(position);

        if (convertView == null) {


            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // Types 0, 2, 3 and 4 fall through to default and share one layout. The text and
            // text_wrap lookups below run on whichever view was built.
            switch (type) {
                case 1:
                    convertView = viewCPU.getCpuView(vi,context);
                    break;
                case 0:

                case 2:

                case 3:

                case 4:

                default:
                    convertView = vi.inflate(R.layout.fragment_list_item, null);
                    break;
            }


            RelativeLayout textViewWrap = (RelativeLayout) convertView
                    .findViewById(R.id.text_wrap);

            TextView text = (TextView) convertView
                    .findViewById(R.id.text);

            //center text in the view
            text.setGravity(Gravity.CENTER);

            holder = new ListViewHolder(text);

            holder.setViewWrap(textViewWrap);

        } else {
            // The tag is set at the end of each bind, so a recycled view always carries its
            // holder.
            holder = (ListViewHolder) convertView.getTag();
        }

        ListItem listItem = listItems.get(position);


        // type is 0 to 4 here, never 8, so the text is hidden on each row whose text does not
        // start with "divider".
        if (!listItem.getText().toString().startsWith("divider") && type != 8)
            holder.getTextView().setVisibility(View.GONE);


        convertView.setTag(holder);
        // Rebinding on each call points the item at the holder of the view currently showing it.
        listItem.setHolder(holder);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }
}

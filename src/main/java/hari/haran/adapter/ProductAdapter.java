/*
 * The base ArrayAdapter and the items field hold the same list, so adding and removing through the
 * base class and counting or reading through items see the same entries. add and remove are
 * overridden to go through addItem and removeItem, which refresh the list after each change.
 * getView reuses row views and caches their three text views in a ProductHolder stored as the
 * row's tag.
 */
package hari.haran.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hari.haran.Classes.HistoryEntry;
import hari.haran.R;
import hari.haran.Utils.NotificationStore;

import java.util.List;

/**
 * Shows HistoryEntry rows with title, detail and date-time, using notification_list_item.
 */
public class ProductAdapter extends ArrayAdapter {

    /**
     * Each getView call resets this field first, so it carries nothing from one row to the next.
     */
    ProductHolder holder;
    private Context context;
    NotificationStore helper;

    public ProductAdapter(Context context, List<HistoryEntry> listItems){
        super(context, R.layout.notification_list_item,
                listItems);
        this.context = context;
        // Assigns the items field declared further down, giving it the same list reference that
        // was passed to the base class.
        items = listItems;
        helper = new NotificationStore();
    }

    public HistoryEntry getEntry(int position)
    {
        return items.get(position);
    }

    public void addItem(HistoryEntry newEntry)
    {
        // the base adapter shares the items list, so this already adds the entry to it
        super.add(newEntry);
        ProductAdapter.this.notifyDataSetChanged();
    }

    @Override
    public void add(Object object) {
        // The cast means that adding an object of any other type throws ClassCastException.
        addItem((HistoryEntry)object);
    }

    public void removeItem(HistoryEntry entry)
    {
        // the base adapter shares the items list, so this already removes the entry from it
        super.remove(entry);
        ProductAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    List<HistoryEntry> items;

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        holder = null;
        if(convertView==null){
            LayoutInflater inflater =
                    (LayoutInflater)context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.notification_list_item,
                    null);

            holder = new ProductHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.txt_pdt_name);
            holder.descView = (TextView) convertView
                    .findViewById(R.id.txt_pdt_desc);
            holder.dateTimeView = (TextView) convertView
                    .findViewById(R.id.txt_pdt_price);

            // The holder is stored as the tag so that a recycled convertView skips the
            // findViewById lookups.
            convertView.setTag(holder);
        }
        else{
            holder = (ProductHolder)convertView.getTag();
        }

        HistoryEntry entry = getEntry(position);

        holder.nameView.setText(entry.getName());
        holder.descView.setText(entry.getDescription());
        // Concatenating with an empty string turns the date-time into its string form.
        holder.dateTimeView.setText(""+entry.getDateTime());


        return convertView;
    }


    @Override
    public void remove(Object object) {
        // The cast means that removing an object of any other type throws ClassCastException.
        removeItem((HistoryEntry)object);
    }

    private class ProductHolder {
        TextView nameView;
        TextView descView;
        TextView dateTimeView;
    }
}

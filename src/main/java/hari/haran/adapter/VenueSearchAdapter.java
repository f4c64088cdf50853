/*
 * Shows a list of Station search results in a RecyclerView, one row per station, using a layout id
 * passed in by the caller. onCreateViewHolder inflates that layout for every row and wraps it in a
 * holder that looks up the name, address and icon views. onBindViewHolder then fills those views
 * from the station at the same position.
 */
package hari.haran.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hari.haran.Classes.Station;
import hari.haran.R;

import java.util.ArrayList;

public class VenueSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inflated for every row, so the layout has to contain the three view ids the holder looks up.
     */
    int layoutId;
    Context context;
    ArrayList<Station> items;

    public VenueSearchAdapter(Context context, int layoutResourceId, ArrayList<Station> stations) {
        this.layoutId = layoutResourceId;
        this.context = context;
        this.items = stations;
    }

    private class VenueViewHolder extends RecyclerView.ViewHolder {

        public TextView venueName, venueAddress;
        public ImageView icon;

        public VenueViewHolder(View itemView) {
            super(itemView);
            venueName = (TextView) itemView.findViewById(R.id.search_item_venue_name);
            venueAddress = (TextView) itemView.findViewById(R.id.search_item_venue_address);
            icon = (ImageView) itemView.findViewById(R.id.rd_left_icon);
        }

    }

    @Override
    public int getItemCount() {
        // items must not be null here: unlike BusListAdapter, this one does not count a null list as empty.
        return items.size();
    }

    /**
     * Each id is the position itself, so an item's id changes whenever the list shifts.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        VenueViewHolder holder = (VenueViewHolder) viewHolder;

        holder.venueName.setText(items.get(position).getName());
        holder.venueAddress.setText(items.get(position).getCity());
        // A station whose letter is 'T' gets the train icon; every other letter gets the bus icon.
        if (items.get(position).getLetter() == 'T')
            holder.icon.setImageResource(R.drawable.ic_action_transport_train_icon);
        else
            holder.icon.setImageResource(R.drawable.ic_action_transport_bus_icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new VenueViewHolder(view);
    }

}

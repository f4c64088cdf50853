/*
 * Shows Station stops in a RecyclerView using a row layout supplied by the caller, with each
 * stop's name, its city and an icon chosen per stop. onCreateViewHolder inflates that layout into
 * a StopViewHolder, and onBindViewHolder fills it from the stops list at the row's position.
 * getStop reads the same list.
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

public class StopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<Station> stops;
    int layoutResId;

    public StopListAdapter(Context context, int layoutResId, ArrayList<Station> stops)
    {
        this.layoutResId = layoutResId;
        this.context = context;
        this.stops = stops;
    }

    @Override
    public int getItemCount() {
        // The stops list is not checked for null, so it must be supplied non-null.
        return this.stops.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so a row's id changes when rows are inserted or
        // removed before it.
        return position;
    }

    private class StopViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView address;
        public ImageView icon;

        public StopViewHolder(View itemView) {
            super(itemView);

            // The layout passed to the constructor must contain these three ids, or the fields
            // stay null and binding fails.
            this.name = (TextView) itemView.findViewById(R.id.search_item_venue_name);
            this.address = (TextView) itemView.findViewById(R.id.search_item_venue_address);
            this.icon = (ImageView)itemView.findViewById(R.id.rd_left_icon);
        }
    }

    public Station getStop(Integer position) {

        return this.stops.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StopViewHolder nameViewHolder = (StopViewHolder) holder;

        nameViewHolder.name.setText(this.stops.get(position).getName());
        nameViewHolder.address.setText(this.stops.get(position).getCity());

        // Only an uppercase 'T' picks the train icon; every other letter, including a lowercase
        // 't', gets the bus icon.
        if (this.stops.get(position).getLetter() == 'T')
        {
            nameViewHolder.icon.setImageResource(R.drawable.ic_action_transport_train_icon);
        }
        else
        {
            nameViewHolder.icon.setImageResource(R.drawable.ic_action_transport_bus_icon);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here because RecyclerView adds it to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutResId, parent, false);
        return new StopViewHolder(view);
    }
}

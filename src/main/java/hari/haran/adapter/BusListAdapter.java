/*
 * Shows a list of TrainInfo routes in a RecyclerView, one row per route, each with the route name,
 * an "origin to destination" line and a fixed bus icon. The caller supplies the row layout id,
 * which onCreateViewHolder inflates and BusViewHolder searches for the three views.
 * onBindViewHolder then fills them from the routes list at the row's position. The row count, the
 * bound rows and getRoute all read the same routes list.
 */
package hari.haran.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hari.haran.Classes.TrainInfo;
import hari.haran.R;

import java.util.ArrayList;

public class BusListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<TrainInfo> routes;
    ArrayList<TrainInfo> filteredRoutes;
    int layoutResId;

    public BusListAdapter(Context context, int layoutResId, ArrayList<TrainInfo> routes)
    {
        this.layoutResId = layoutResId;
        this.context = context;
        this.routes = routes;
        this.filteredRoutes = new ArrayList<TrainInfo>();
        this.filteredRoutes.addAll(this.routes);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of an exception.
        if (this.routes == null)
        {
            return 0;
        }

        return this.routes.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so a row's id changes when rows are inserted or
        // removed before it.
        return position;
    }

    private class BusViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView address;
        public ImageView icon;

        public BusViewHolder(View itemView) {
            super(itemView);

            // The layout passed to the constructor must contain these three ids, or the fields
            // stay null and binding fails.
            this.name = (TextView) itemView.findViewById(R.id.search_item_venue_name);
            this.address = (TextView) itemView.findViewById(R.id.search_item_venue_address);
            this.icon = (ImageView)itemView.findViewById(R.id.rd_left_icon);
        }
    }

    /**
     * The Integer argument is unboxed for List.get, so a null position throws
     * NullPointerException.
     */
    public TrainInfo getRoute(Integer position) {

        return this.routes.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BusViewHolder nameViewHolder = (BusViewHolder) holder;

        nameViewHolder.name.setText(this.routes.get(position).getName());
        // For origin "A" and destination "B" this shows "A to B".
        nameViewHolder.address.setText(this.routes.get(position).getOrigin() + " to " + this.routes.get(position).getDestination());
        nameViewHolder.icon.setImageResource(R.drawable.ic_action_transport_bus_icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here because RecyclerView adds it to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutResId, parent, false);
        return new BusViewHolder(view);
    }
}

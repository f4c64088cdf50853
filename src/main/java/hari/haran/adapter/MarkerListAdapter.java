/*
 * Lists map markers in a RecyclerView, one row per marker, showing "Stop" with the row index and
 * the marker's position as text. onCreateViewHolder delegates to createMarkerHolder, and
 * onBindViewHolder delegates to bindMarker. bindMarker stores the marker in the holder and
 * attaches a click handler that passes that marker to the listener given at construction. If the
 * listener is null, clicks do nothing.
 */
package hari.haran.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import hari.haran.Fragment.LocationListFragment;
import hari.haran.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Marker} and makes a call to the
 * specified {@link hari.haran.Fragment.LocationListFragment.OnMarkerInteractionListener}.
 *
 */
public class MarkerListAdapter extends RecyclerView.Adapter {

    private final List<Marker> markers;
    private final LocationListFragment.OnMarkerInteractionListener listener;

    public MarkerListAdapter(List<Marker> markers, LocationListFragment.OnMarkerInteractionListener listener) {
        this.markers = markers;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The markers list is not checked for null, so it must be supplied non-null.
        return markers.size();
    }

    public MarkerHolder createMarkerHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item, parent, false);
        return new MarkerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMarker((MarkerHolder) holder, position);
    }


    public void bindMarker(final MarkerHolder holder, int position) {
        holder.marker = markers.get(position);
        // Numbering starts at zero, so the first row reads "Stop 0".
        holder.idView.setText("Stop "+ position);
        // Concatenating with an empty string turns the marker's LatLng into its toString text.
        holder.contentView.setText(""+ markers.get(position).getPosition());

        // Each bind installs a new click handler. The handler reads holder.marker when the click
        // happens, so a recycled holder reports the marker it was bound to most recently.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Notify the listener
                    listener.onMarkerSelected(holder.marker);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMarkerHolder(parent, viewType);
    }

    public class MarkerHolder extends RecyclerView.ViewHolder {
        public Marker marker;
        /**
         * This field shadows the inherited itemView and holds the same view passed to super.
         */
        public final View itemView;
        public final TextView idView;
        public final TextView contentView;

        public MarkerHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            idView = (TextView) itemView.findViewById(R.id.id);
            contentView = (TextView) itemView.findViewById(R.id.content);
        }

        @Override
        public String toString() {
            // Appends the shown position text, in quotes, to the base holder description.
            return super.toString() + " '" + contentView.getText() + "'";
        }
    }
}

/*
 * Lists the markers currently visible on the host activity's map as a vertical list. When the view
 * is built, it copies each visible marker out of GPSTraceActivity's marker map into its own list.
 * It wraps that list in a MarkerListAdapter together with the host listener, and sets the adapter
 * only when the list has at least one entry. The host must implement OnMarkerInteractionListener.
 * refreshMarkers later empties the same list.
 */
package hari.haran.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;

import hari.haran.Activity.GPSTraceActivity;
import hari.haran.R;
import hari.haran.adapter.MarkerListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnMarkerInteractionListener}
 * interface.
 */
public class LocationListFragment extends Fragment {

    /**
     * Defaults to 2. onCreate overwrites it with the "column-count" argument whenever arguments
     * are present.
     */
    private int columnCount = 2;
    private OnMarkerInteractionListener listener;
    MarkerListAdapter adapter;
    RecyclerView recyclerView;

    /**
     * Stays null until onCreateView fills it, which is why refreshMarkers checks it first.
     */
    ArrayList<Marker> markers;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public LocationListFragment() {
    }

    /**
     * Empties the list and asks the adapter to redraw, without reloading anything from the
     * activity. Before onCreateView has run, nothing happens. Any exception is swallowed.
     */
    public void refreshMarkers(){
        try{
            if(markers!=null && adapter!=null){
                markers.clear();
                adapter.notifyDataSetChanged();
            }
        }catch(Exception e){
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, before any view exists, if the host cannot receive marker
        // selections.
        if (context instanceof OnMarkerInteractionListener) {
            listener = (OnMarkerInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getInt returns 0 when the key is absent from a non-null bundle.
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set the adapter

        View view = inflater.inflate(R.layout.fragment_location_list, container, false);
        // The list is only populated when the layout's root is itself a RecyclerView. Otherwise
        // the view is returned with no adapter.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Assumes the host is a GPSTraceActivity. Any other host throws ClassCastException
            // here.
            HashMap<String,Marker> data=((GPSTraceActivity)getActivity()).getMarkers();

            markers=new ArrayList<Marker>();
            for(Marker marker:data.values()){
                // Hidden markers are skipped. The order follows the HashMap's iteration order,
                // which is unspecified.
                if(marker.isVisible())
                    markers.add(marker);
            }
            adapter=new MarkerListAdapter(markers, listener);
            // With zero visible markers, no adapter is attached, so the list stays empty.
            if(markers!=null && markers.size()>0)
                recyclerView.setAdapter(adapter);
        }
        return view;
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment no longer points at the detached activity.
        listener = null;
    }


    public interface OnMarkerInteractionListener {
        void onMarkerSelected(Marker marker);
    }
}

package hari.haran.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import hari.haran.R;
import hari.haran.Classes.HistoryEntry;
import hari.haran.Utils.NotificationStore;
import hari.haran.Utils.SlideAnimation;
import hari.haran.adapter.ProductAdapter;

import java.util.List;

/**
 * A simple {@link Fragment} subclass that lists the stored notifications.
 */
public class NotificationsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    ProductAdapter adapter;
    ListView listView;
    List<HistoryEntry> notifications;
    Activity activity;
    NotificationStore notificationStore;

    /**
     * Reads the stored notifications again each time the view is created.
     */
    private void loadNotifications(){
        notifications = notificationStore.getNotifications(getActivity());
    }

    private void bindListView(View rootView){
        listView = (ListView) rootView.findViewById(R.id.list_product);
    }

    public NotificationsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run by now, so the host Activity is available.
        activity = getActivity();
        notificationStore = new NotificationStore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment / the viewGroup is the one that serves as the parent to this fragment

        View rootView = inflater.inflate(R.layout.fragment_notifications_list, container, false);

        // binding the list view
        bindListView(rootView);
        // loading Notifications to the List
        loadNotifications();
        // setting up the list adapter
        if(notifications!=null && notifications.size()>0){
            adapter = new ProductAdapter(activity, notifications);
        } else {
            adapter = null;
            Toast.makeText(getActivity(),"No Notifications", Toast.LENGTH_SHORT).show();
        }
        // With no notifications, adapter is null, which leaves the list empty.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Animates the description of the clicked item
        TextView descView = (TextView) view.findViewById(R.id.txt_pdt_desc);
        descView.startAnimation(new SlideAnimation(descView, 500));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

}

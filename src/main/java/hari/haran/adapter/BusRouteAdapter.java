/*
 * Shows a mixed list in a RecyclerView and picks each row's card from the item's runtime class: a
 * TrainInfo becomes a route detail card, a Station becomes a location card, and anything else
 * becomes an error card. getItemViewType maps the item to a view type code. onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder switches on the holder's code to a
 * bind method that casts the item back. The error branch treats every item that is neither
 * TrainInfo nor Station as a NameValuePair whose value becomes the message.
 */
package hari.haran.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hari.haran.Classes.ErrorViewHolder;
import hari.haran.Classes.NameValuePair;
import hari.haran.Classes.Station;
import hari.haran.Classes.TrainInfo;
import hari.haran.R;

import java.util.List;

public class BusRouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These codes are compile-time constants so they can serve as case labels. getItemViewType,
     * onCreateViewHolder and onBindViewHolder must agree on them, and the error card uses -1,
     * which falls into the default branches.
     */
    private final int detailViewType = 0;
    private final int locationViewType = 1;

    private List<Object> items;
    Context context;

    public BusRouteAdapter(Context context, List<Object> items) {

        this.context = context;
        this.items = items;
    }

    /**
     * The item is cast to NameValuePair, so an item of any other class that reaches this branch
     * throws ClassCastException.
     */
    private void bindPlaceholder(ErrorViewHolder holderValue, int position)
    {
        NameValuePair nameValue = (NameValuePair)items.get(position);
        holderValue.getMessageView().setText(nameValue.getValue());
        holderValue.getImageView().setImageResource(R.drawable.ic_launcher);
    }

    private void bindRouteDetail(BusDetailHolder holderValue, int position)
    {
        TrainInfo route = (TrainInfo)items.get(position);

        if (route != null) {
            holderValue.getRoute().setText(route.getName());
            holderValue.getFromHeader().setText(route.getOrigin() + " to " + route.getDestination());


            // The label follows the sort order: 16 or below is high frequency, 17 to 30 is medium,
            // and anything above 30 is low. For example, a sort order of 20 produces a bold
            // "Medium Frequency Service".
            String sourceString = "<b>";
            if (route.getSortOrder() <= 16)
            {
                sourceString += "High Frequency ";
            }
            else if (route.getSortOrder() > 16 && route.getSortOrder() <= 30)
            {
                sourceString += "Medium Frequency ";
            }
            else
            {
                sourceString += "Low Frequency ";
            }

            sourceString += " Service</b>";

            // Html.fromHtml turns the b tags into bold spans before the text is set.
            SpannableString sp = new SpannableString(Html.fromHtml(sourceString));
            holderValue.getDuration().setText(sp);
        }
    }

    private void bindLocation(LocationHolder holderValue, int position)
    {
        // There is no null check here, and the name and city go straight into the two text views.
        Station stop = (Station)items.get(position);

        holderValue.getName().setText(stop.getName());
        holderValue.getAddress().setText(stop.getCity());
    }



    @Override
    public int getItemCount()
    {
        // A null list gives zero rows instead of an exception.
        if(this.items == null) {
            return 0;
        }

        return this.items.size();
    }



    public Object getItem(Integer position) {

        return this.items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderValue, int position) {
        // The switch uses the holder's own type rather than re-reading the item, so each bind
        // method gets the holder class that onCreateViewHolder built for that code.
        int viewType = holderValue.getItemViewType();

        switch (viewType) {
            case detailViewType:
                bindRouteDetail((BusDetailHolder) holderValue, position);
                break;
            case locationViewType:
                bindLocation((LocationHolder)holderValue, position);
                break;

            default:
                bindPlaceholder((ErrorViewHolder)holderValue, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An item that is neither class, including a null item, gets -1 and is shown with the
        // error layout.
        if (this.items.get(position) instanceof TrainInfo) {
            return this.detailViewType;
        } else if(this.items.get(position) instanceof Station) {
            return this.locationViewType;
        }

        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every branch inflates without attaching, because RecyclerView adds the row to the parent
        // itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case detailViewType: {
                View v = inflater.inflate(R.layout.card_custom_bus_detail, parent, false);
                return new BusDetailHolder(v);
            }
            case locationViewType: {
                View v = inflater.inflate(R.layout.card_custom_location, parent, false);
                return new LocationHolder(v);
            }
            default: {
                View v = inflater.inflate(R.layout.error_message, parent, false);
                return new ErrorViewHolder(v);
            }
        }
    }

    /**
     * Holds the name and address views of the location card, found by the same ids the list rows
     * use.
     */
    public class LocationHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView address;

        public LocationHolder(View itemView) {
            super(itemView);

            this.name = (TextView) itemView.findViewById(R.id.search_item_venue_name);
            this.address = (TextView) itemView.findViewById(R.id.search_item_venue_address);
        }

        public TextView getAddress() {
            return address;
        }

        public TextView getName() {
            return name;
        }
    }

    /**
     * Holds the route name, the origin-to-destination header and the frequency label of the bus
     * detail card.
     */
    public class BusDetailHolder extends RecyclerView.ViewHolder {

        private TextView route;
        private TextView fromHeader;
        private TextView duration;

        public BusDetailHolder(View itemView) {
            super(itemView);
            route = (TextView) itemView.findViewById(R.id.bus_route);
            fromHeader = (TextView) itemView.findViewById(R.id.from_bus_header);
            duration = (TextView) itemView.findViewById(R.id.bus_duration);
        }

        public TextView getFromHeader() {
            return fromHeader;
        }



        public TextView getRoute() {
            return route;
        }



        public TextView getDuration() {
            return duration;
        }


    }

}

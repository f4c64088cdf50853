/*
 * Feeds a RecyclerView with a mixed list of route results and picks a card layout from the runtime
 * class of each item. getItemViewType maps TrainInfo, TrainRoute, Route and Place items to their
 * codes and gives everything else -1. onCreateViewHolder inflates the matching card and holder,
 * and sends -1 to an error card. onBindViewHolder dispatches on the holder's type to one bind
 * method per card, and each bind method casts items.get(position) to the class its code was chosen
 * for, so the list contents and the view types have to agree. The Route card is the most involved:
 * two integer codes on the route decide which legs, headers and bus lists appear.
 */
package hari.haran.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hari.haran.Classes.ErrorViewHolder;
import hari.haran.Classes.Journey;
import hari.haran.Classes.NameValuePair;
import hari.haran.Classes.Place;
import hari.haran.Classes.Route;
import hari.haran.Classes.TrainInfo;
import hari.haran.Classes.TrainRoute;
import hari.haran.R;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType. Being final ints set from constants, they are
     * compile-time constants, which is what lets them serve as case labels in the two switches
     * below.
     */
    private final int typeStage = 0, typeOneStop = 1, typeBusTrain = 3, typeOla = 4;
    /**
     * Mixed item list with one element per card; the class of each element picks its card.
     */
    private List<Object> items;
    /**
     * Used for color lookups in bindStage and for the walking icon span in bindBusTrainRoute;
     * layouts are inflated from the parent's context instead.
     */
    Context context;
    public static List<String> routeNames = new ArrayList<String>();
    public static List<String> routeDetails = new ArrayList<String>();
    Boolean enabled = true;

    /**
     * Checks run in order and the first matching class wins. An item of none of these classes, for
     * example a NameValuePair, gets -1 and is later shown with the error card.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof TrainInfo) {
            return typeStage;
        }
        if (items.get(position) instanceof TrainRoute) {
            return typeOneStop;
        }
        if (items.get(position) instanceof Route) {
            return typeBusTrain;
        }
        if (items.get(position) instanceof Place) {
            return typeOla;
        }

        return -1;
    }

    public TransitRouteAdapter(Context context, List<Object> items) {
        this.context = context;
        this.enabled = true;
        this.items = items;
    }

    /**
     * Card for a TrainRoute: a header view and one text view that receives the whole HTML-built
     * journey summary; only the main text has a getter.
     */
    public class OneStopViewHolder extends RecyclerView.ViewHolder {

        private TextView headerName, mainText;

        public OneStopViewHolder(View v) {
            super(v);
            headerName = (TextView) v.findViewById(R.id.header_name);
            mainText = (TextView) v.findViewById(R.id.main_text_wrapper);
        }

        public TextView getMainText() {
            return mainText;
        }

    }

    /**
     * Card for a Route, holding the section headers, the two bus lists, two footers, two walking
     * blocks and the no-route message.
     */
    public class BusTrainViewHolder extends RecyclerView.ViewHolder {

        private View fromBusWalking, toBusWalking, footerName1, footerName2, titleHeader, routeWrapper;
        private TextView fromBusHeader, fromBusList, trainHeader, trainRoute, toBusHeader, toBusList, noRouteFound;
        private TextView fromBusInter1, fromBusInter2, toBusInter1, toBusInter2;

        public TextView getFromBusInter1() {
            return fromBusInter1;
        }

        public TextView getFromBusInter2() {
            return fromBusInter2;
        }

        public View getFooter2() {
            return footerName2;
        }

        public View getToBusWalking() {
            return toBusWalking;
        }

        public View getFromBusWalking() {
            return fromBusWalking;
        }

        public TextView getNoRouteFound() {
            return noRouteFound;
        }

        public View getRouteWrapper() {
            return routeWrapper;
        }

        public View getTitleHeader() {
            return titleHeader;
        }

        public View getFooter1() {
            return footerName1;
        }

        public TextView getFromBusHeader() {
            return fromBusHeader;
        }

        public TextView getFromBusList() {
            return fromBusList;
        }

        public TextView getToBusHeader() {
            return toBusHeader;
        }

        public TextView getToBusList() {
            return toBusList;
        }

        public TextView getTrainHeader() {
            return trainHeader;
        }

        public TextView getTrainRoute() {
            return trainRoute;
        }

        public TextView getToBusInter1() {
            return toBusInter1;
        }

        public TextView getToBusInter2() {
            return toBusInter2;
        }

        public BusTrainViewHolder(View v) {
            super(v);
            fromBusHeader = (TextView) v.findViewById(R.id.from_bus_header);
            fromBusList = (TextView) v.findViewById(R.id.from_bus_list);
            trainHeader = (TextView) v.findViewById(R.id.train_header);
            trainRoute = (TextView) v.findViewById(R.id.train_route);
            toBusHeader = (TextView) v.findViewById(R.id.to_bus_header);
            toBusList = (TextView) v.findViewById(R.id.to_bus_list);
            titleHeader = v.findViewById(R.id.title_header);
            footerName1 = v.findViewById(R.id.lin_footer_name1);
            footerName2 = v.findViewById(R.id.lin_footer_name2);
            fromBusWalking = v.findViewById(R.id.from_bus_walking);
            // The from-walking and to-walking blocks each contain their own inter_1 and inter_2
            // views, so the ids are looked up inside each block rather than in the card root,
            // giving four distinct text views.
            fromBusInter1 = (TextView) fromBusWalking.findViewById(R.id.inter_1);
            fromBusInter2 = (TextView) fromBusWalking.findViewById(R.id.inter_2);
            toBusWalking = v.findViewById(R.id.to_bus_walking);
            toBusInter1 = (TextView) toBusWalking.findViewById(R.id.inter_1);
            toBusInter2 = (TextView) toBusWalking.findViewById(R.id.inter_2);
            routeWrapper = v.findViewById(R.id.rd_wrapper);
            noRouteFound = (TextView) v.findViewById(R.id.no_route_found);
        }

    }

    /**
     * Card for a single TrainInfo; frequency is a plain view whose background color shows the band
     * chosen in bindStage.
     */
    public class StageViewHolder extends RecyclerView.ViewHolder {

        public TextView busNo, origin, destination;
        public View frequency;

        public StageViewHolder(View v) {
            super(v);
            busNo = (TextView) v.findViewById(R.id.bus_no);
            origin = (TextView) v.findViewById(R.id.origin);
            destination = (TextView) v.findViewById(R.id.destn);
            frequency = v.findViewById(R.id.frequency);
        }

        public TextView getDestination() {
            return destination;
        }

        public View getFrequency() {
            return frequency;
        }

        public TextView getBusNo() {
            return busNo;
        }

        public TextView getOrigin() {
            return origin;
        }
    }

    public class OlaViewHolder extends RecyclerView.ViewHolder {

        public TextView origin;
        public TextView destination;
        public ImageView olaLogo;
        public View frequency;

        public OlaViewHolder(View v) {
            super(v);
            olaLogo = (ImageView) v.findViewById(R.id.ola_logo);
            origin = (TextView) v.findViewById(R.id.origin);
            destination = (TextView) v.findViewById(R.id.destn);
            frequency = v.findViewById(R.id.frequency);
        }

    }

    /**
     * Colors the frequency strip from the item's sort order: up to 16 is high, above 16 up to 30
     * is medium, anything higher is low. For example, a sort order of 20 fails the first test,
     * passes the second and gets the medium color.
     */
    private void bindStage(StageViewHolder viewHolder, int position) {
        TrainInfo stage = (TrainInfo) items.get(position);
        viewHolder.getBusNo().setText(stage.getName());
        viewHolder.getOrigin().setText(stage.getOrigin());
        viewHolder.getDestination().setText(stage.getDestination());

        if (stage.getSortOrder() <= 16) {
            viewHolder.getFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.high_frequency));
        } else if (stage.getSortOrder() > 16 && stage.getSortOrder() <= 30) {
            viewHolder.getFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.medium_frequency));
        } else {
            viewHolder.getFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.low_frequency));
        }

    }

    /**
     * Builds one HTML string for all journeys of the TrainRoute, a bold start-to-end line per
     * journey followed by up to five train names, then parses it with Html.fromHtml so the tags
     * become styling spans.
     */
    private void bindOneStopRoute(OneStopViewHolder viewHolder, int position) {
        String customText = "";
        int i = 0;
        TrainRoute trainRoute = (TrainRoute) items.get(position);

        for (Journey journey : trainRoute.getJourneys()) {
            // Only the first journey starts without a line break, so every later block is set off
            // by an empty line; i serves only as the first-journey flag.
            if (i == 0) {
                customText += "<b>" + journey.getStartPoint() + " to " + journey.getEndPoint() + "</b><br>";
                i++;
            } else {
                customText += "<br><b>" + journey.getStartPoint() + " to " + journey.getEndPoint() + "</b><br>";
            }
            String busNumbers = "";
            if (journey.getTrains().size() >= 1) {
                int j = 0;
                for (TrainInfo bus : journey.getTrains()) {
                    // Lists at most five names. With eight trains, names one to five are appended,
                    // each after a space, and the grey note below reads "and 3 more routes".
                    if (j >= 5) {
                        break;
                    }
                    busNumbers += " " + bus.getName();
                    j++;

                }
                if (journey.getTrains().size() > 5) {
                    busNumbers += "<br><font color='#A9A9A9'>and " + (journey.getTrains().size() - 5) + " more routes</font>";
                }
            } else {
                // A journey with no trains shows the word Oops in place of the name list.
                busNumbers = "Oops";
            }
            customText += busNumbers;
        }

        // Set the text in the main text view
        SpannableString spannableString = new SpannableString(Html.fromHtml(customText));
        // Passing BufferType.SPANNABLE keeps the bold and color spans that the HTML parse
        // produced.
        viewHolder.getMainText().setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    private void bindOla(OlaViewHolder olaViewHolder, int position) {
        Place place = (Place) items.get(position);

    }

    /**
     * getKind is read as a layout code. 0 shows walking at both ends. 1 shows the from-bus
     * list and walking at the end. 2 shows walking at the start and the to-bus list. 3 shows both
     * bus lists. 99 shows the longer-route message.
     */
    private void bindBusTrainRoute(BusTrainViewHolder busTrainViewHolder, final int position) {
        Route route = (Route) items.get(position);
        String busNumbers = "";
        int stationSize = 0;
        String firstStation = "", lastStation = "";
        // Any exception while binding, such as a route stop list shorter than the change code
        // expects or a null list read in the switch, is caught and dropped, leaving the card with
        // whatever was set before it was thrown.
        try {
            // A code-99 route only shows the longer-route message. The route block and the to and
            // train headers are hidden further down, and no click listener is attached.
            if (route.getKind() == 99) {
                busTrainViewHolder.getNoRouteFound().setText(R.string.train_longer_route);
                busTrainViewHolder.getNoRouteFound().setVisibility(View.VISIBLE);
                stationSize=0;
            } else {
                // stationSize stays 0, and the first and last station names empty, when there is no
                // station list or it is empty. The last station is at stationSize - 1.
                if (route.getStationNames() != null && route.getStationNames().size() > 0) {
                    stationSize = route.getStationNames().size();
                    firstStation = route.getStationNames().get(0);
                    lastStation = route.getStationNames().get(stationSize - 1);
                }
                busTrainViewHolder.getNoRouteFound().setVisibility(View.GONE);
                // A holder that showed a code-99 route had the route block hidden.
                busTrainViewHolder.getRouteWrapper().setVisibility(View.VISIBLE);
                busTrainViewHolder.getFromBusHeader().setText(route.getFromStation() + " to " + firstStation);
                // Tapping the title header toggles the from-bus footer. A new listener is set on
                // every bind and replaces the one left from the route the recycled holder showed
                // before.
                busTrainViewHolder.getTitleHeader().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (busTrainViewHolder.getFooter1().getVisibility() == View.VISIBLE) {
                            busTrainViewHolder.getFooter1().setVisibility(View.GONE);
                        } else {
                            busTrainViewHolder.getFooter1().setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            // Each branch sets the footers and fills only the text views its layout code shows.
            // For example, a from station X, stations [P, Q, R] and destination Y under code 0
            // give walking from X to P and from R to Y.
            switch (route.getKind()) {

                case 0:
                    busTrainViewHolder.getFooter1().setVisibility(View.GONE);
                    busTrainViewHolder.getFooter2().setVisibility(View.GONE);
                    busTrainViewHolder.getFromBusWalking().setVisibility(View.VISIBLE);
                    busTrainViewHolder.getFromBusInter1().setText(route.getFromStation());
                    busTrainViewHolder.getFromBusInter2().setText(firstStation);
                    busTrainViewHolder.getToBusWalking().setVisibility(View.VISIBLE);
                    busTrainViewHolder.getToBusInter1().setText(lastStation);
                    busTrainViewHolder.getToBusInter2().setText(route.getToStation());
                    break;
                case 1:
                    busTrainViewHolder.getFooter1().setVisibility(View.VISIBLE);
                    // Names are joined with a leading space each, so trains A and B give " A B".
                    for (TrainInfo bus : route.getTrains()) {
                        busNumbers += " " + bus.getName();
                    }
                    busTrainViewHolder.getFromBusList().setText(busNumbers);
                    busTrainViewHolder.getFooter2().setVisibility(View.GONE);
                    busTrainViewHolder.getToBusWalking().setVisibility(View.VISIBLE);
                    busTrainViewHolder.getToBusInter1().setText(lastStation);
                    busTrainViewHolder.getToBusInter2().setText(route.getToStation());
                    break;
                case 2:
                    busTrainViewHolder.getFooter2().setVisibility(View.VISIBLE);
                    for (TrainInfo bus : route.getTrains()) {
                        busNumbers += " " + bus.getName();
                    }
                    busTrainViewHolder.getToBusList().setText(busNumbers);
                    busTrainViewHolder.getFooter1().setVisibility(View.GONE);
                    busTrainViewHolder.getFromBusWalking().setVisibility(View.VISIBLE);
                    busTrainViewHolder.getFromBusInter1().setText(route.getFromStation());
                    busTrainViewHolder.getFromBusInter2().setText(firstStation);
                    break;
                case 3:
                    busTrainViewHolder.getFooter1().setVisibility(View.VISIBLE);
                    busTrainViewHolder.getFooter2().setVisibility(View.VISIBLE);
                    // Code 3 fills both lists from two sources. Connections go to the to-bus list,
                    // then busNumbers is cleared so the trains list for the from-bus side does not
                    // carry them over.
                    for (TrainInfo bus : route.getConnections()) {
                        busNumbers += " " + bus.getName();
                    }
                    busTrainViewHolder.getToBusList().setText(busNumbers);
                    busNumbers = "";
                    for (TrainInfo bus : route.getTrains()) {
                        busNumbers += " " + bus.getName();
                    }
                    busTrainViewHolder.getFromBusList().setText(busNumbers);
                    break;
                case 99:
                    busTrainViewHolder.getRouteWrapper().setVisibility(View.GONE);
                    break;
            }
            if (route.getKind() == 99) {
                busTrainViewHolder.getToBusHeader().setVisibility(View.GONE);
                busTrainViewHolder.getTrainHeader().setVisibility(View.GONE);
            } else {
                // The to-bus leg runs from the last station to the destination. The train leg runs
                // from the first station to the last. Both headers were hidden if the holder last
                // showed a code-99 route.
                busTrainViewHolder.getToBusHeader().setVisibility(View.VISIBLE);
                busTrainViewHolder.getTrainHeader().setVisibility(View.VISIBLE);
                // With stations [P, Q, R] and destination Y the to header reads "R to Y" and the
                // train header "P to R". With no station list both names are empty, giving " to Y"
                // and " to ".
                busTrainViewHolder.getToBusHeader().setText(lastStation + " to " + route.getToStation());
                busTrainViewHolder.getTrainHeader().setText(firstStation + " to " + lastStation);
            }

            // getTrainChanges is a second code. 99 hides the route block. 0 shows one leg. 1
            // shows two legs joined by a walking icon. Any other value leaves the previous text in
            // place.
            if (route.getTrainChanges() != 99) {
                switch (route.getTrainChanges()) {
                    case 0:
                        // The single leg reads as the first route stop's station name, then "to",
                        // then its zone, so the list needs at least one entry.
                        busTrainViewHolder.getTrainRoute().setText(route.getRouteStops().get(0).getStationName() + " to " + route.getRouteStops().get(0).getZone());
                        break;
                    case 1:
                        // For stops S0 with zone Z0 and S1 with zone Z1 this gives "S0 to Z0", "Z0
                        // ---", then after the icon "--- S1", an empty line and "S1 to Z1"; at
                        // least two route stops are needed.
                        String firstPart = route.getRouteStops().get(0).getStationName() + " to " + route.getRouteStops().get(0).getZone() + "\n" + route.getRouteStops().get(0).getZone() + " ---";
                        String lastPart = "--- " + route.getRouteStops().get(1).getStationName() + "\n\n" + route.getRouteStops().get(1).getStationName() + " to " + route.getRouteStops().get(1).getZone();
                        ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_action_walking);
                        Spannable trainRouteText = new SpannableString(firstPart + " " + lastPart);
                        // The space between the two legs is drawn as a walking icon
                        trainRouteText.setSpan(imageSpan, firstPart.length(), firstPart.length() + 1, 0);
                        busTrainViewHolder.getTrainRoute().setText(trainRouteText);
                        break;

                }
            } else {
                // Change code 99 hides the whole route block, even for a route whose layout code
                // made it visible above.
                busTrainViewHolder.getRouteWrapper().setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Items that reach the error card are read as NameValuePair; the value becomes the message
     * shown next to the launcher icon.
     */
    private void bindError(ErrorViewHolder holder, final int position) {
        NameValuePair item = (NameValuePair) items.get(position);
        holder.getMessageView().setText(item.getValue());
        holder.getImageView().setImageResource(R.drawable.ic_launcher);
    }

    /**
     * Gives the item at a position without casting; its class is what decided which card it was
     * shown in.
     */
    public Object getItem(Integer position) {
        return items.get(position);
    }

    /**
     * Dispatches on the holder's own view type, which RecyclerView records from getItemViewType
     * when the holder is created, so each cast matches the holder class onCreateViewHolder built.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            case typeStage:
                bindStage((StageViewHolder) viewHolder, position);
                break;
            case typeOneStop:
                bindOneStopRoute((OneStopViewHolder) viewHolder, position);
                break;
            case typeBusTrain:
                bindBusTrainRoute((BusTrainViewHolder) viewHolder, position);
                break;
            case typeOla:
                bindOla((OlaViewHolder) viewHolder, position);
                break;
            default:
                bindError((ErrorViewHolder) viewHolder, position);
                break;
        }
    }

    /**
     * Inflates with attachToRoot false, so the parent supplies layout params while RecyclerView
     * adds the view itself. Any unlisted type, in practice -1, gets the error layout and an
     * ErrorViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            case typeStage:
                view = inflater.inflate(R.layout.card_custom_stage, parent, false);
                return new StageViewHolder(view);
            case typeOneStop:
                view = inflater.inflate(R.layout.card_custom_one_stop_route, parent, false);
                return new OneStopViewHolder(view);
            case typeBusTrain:
                view = inflater.inflate(R.layout.card_custom_bustrain_route, parent, false);
                return new BusTrainViewHolder(view);
            case typeOla:
                view = inflater.inflate(R.layout.card_custom_ola, parent, false);
                return new OlaViewHolder(view);
            default:
                view = inflater.inflate(R.layout.error_message, parent, false);
                return new ErrorViewHolder(view);
        }
    }

    /**
     * A null list counts as empty, while the other methods index items directly.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}

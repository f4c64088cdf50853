/*
 * Turns a mixed list of objects into RecyclerView cards, choosing a card layout from each item's
 * runtime class. getItemViewType maps RouteStop, TrainTiming, Trip and Place to four view-type
 * codes and everything else to -1. onCreateViewHolder inflates a layout and a holder for that
 * code. onBindViewHolder casts the holder back and passes it, with the position, to a bind method
 * that casts the item to the same class. The three switches must agree, because a mismatch makes
 * those casts fail at bind time.
 */
package hari.haran.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hari.haran.Classes.ErrorViewHolder;
import hari.haran.Classes.NameValuePair;
import hari.haran.Classes.Place;
import hari.haran.Classes.RouteStop;
import hari.haran.Classes.TrainTiming;
import hari.haran.Classes.Trip;
import hari.haran.R;

import java.util.List;

/**
 * Populate recycler view
 */
public class
        TrainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The view-type codes are constant expressions, so they can serve as case labels in both
     * switches. Each value must stay distinct and must not be -1, which getItemViewType returns
     * for unrecognised items.
     */
    private final int viewTypeOla = 4;
    //viewTypes
    private final int viewTypeDetail = 0;
    private final int viewTypeDirect = 1;
    private final int viewTypeInterchange = 2;
    /**
     * Used to resolve colour resources and to build the walking-icon ImageSpans during binding.
     * Inflation does not use it; it takes the parent's context instead.
     */
    Context context ;
    /**
     * The classes of the entries decide the card type at each position. The list may be null, in
     * which case the adapter reports no items.
     */
    private List<Object> items;
    Boolean enabled = true;
    /**
     * Stores both references as given, without copying, so every call reads whatever the caller's
     * list holds at that moment.
     */
    public TrainAdapter(Context context, List<Object> items) {
        this.context=context;
        this.items = items;
    }

    /**
     * Reached for any item whose class getItemViewType does not recognise. It expects a
     * NameValuePair at that position and shows its value as the message beside the launcher icon.
     */
    private void bindError(ErrorViewHolder vh, int position) {
        try {
            NameValuePair searchData = (NameValuePair) items.get(position);
               vh.getMessageView().setText(searchData.getValue());
               vh.getImageView().setImageResource(R.drawable.ic_launcher);

        }catch(Exception e){
        }

    }

    /**
     * Fills a single-train card from a TrainTiming. The train number becomes text through
     * Integer.toString, and four string fields go to the four text views in the order written
     * below. The remarks string must be non-null, since it is compared before any colour is set.
     */
    private void bindDirect(DirectViewHolder vh, int position) {
        TrainTiming searchData = (TrainTiming) items.get(position);
        if (searchData != null) {
            vh.getTrainNo().setText(Integer.toString(searchData.getTrainNumber()));
            vh.getOrigin().setText(searchData.getStartTime());
            vh.getDestn().setText(searchData.getArrivalTime());
            vh.getOriginTimings().setText(searchData.getStationCode());
            vh.getDestnTimings().setText(searchData.getDepartureTime());

            // Remarks choose the frequency strip colour by a case-insensitive whole-string match.
            // "FAST" and "fast" both give fast_train, while "fast " with a trailing space, or any
            // unlisted value, falls through to ord_train. Because the whole string must match,
            // "memu sf" is never caught by the earlier "memu" test.
            if (searchData.getRemarks().compareToIgnoreCase("fast") == 0) {
                vh.getFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.fast_train));
            } else if (searchData.getRemarks().compareToIgnoreCase("ladies") == 0) {
                vh.getFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.ladies_train));
            } else if (searchData.getRemarks().compareToIgnoreCase("semi fast") == 0) {
                vh.getFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.medium_fast_train));
            } else if (searchData.getRemarks().compareToIgnoreCase("memu") == 0) {
                vh.getFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.memu));
            } else if (searchData.getRemarks().compareToIgnoreCase("memu sf") == 0) {
                vh.getFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.memu_semi));
            } else if (searchData.getRemarks().compareToIgnoreCase("memu fast") == 0) {
                vh.getFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.memu_fast));
            } else if (searchData.getRemarks().compareToIgnoreCase("vlr fast") == 0) {
                vh.getFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.vlr_fast));
            } else {
                // Every branch sets a colour because holders are reused. Without this fallback, a
                // recycled card would keep the colour of the train it showed before.
                vh.getFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.ord_train));
            }
        }
    }

    /**
     * Fills a route summary card from a RouteStop in one of two shapes, chosen by its name field.
     * A name of "d" in any case means a single leg; any other name means two legs packed into
     * '#'-separated fields.
     */
    private void bindDetail(DetailViewHolder vh, int position) {
        RouteStop searchData = (RouteStop) items.get(position);
        if (searchData != null) {
            if(searchData.getName().compareToIgnoreCase("d")==0) {
                vh.getStations().setText(searchData.getStationName() + " to " + searchData.getZone());
                vh.getHeader().setText(searchData.getCode());
                vh.getRoute().setText(searchData.getDirection());
                // A recycled two-leg card may have hidden the header and route and shown the
                // legs; a single-leg card shows the one and hides the others.
                vh.getHeader().setVisibility(View.VISIBLE);
                vh.getRoute().setVisibility(View.VISIBLE);
                vh.getFirstLeg().setVisibility(View.GONE);
                vh.getFooter().setVisibility(View.GONE);

            // Html.fromHtml turns the bold tag and line breaks into styled text, so the summary
            // renders as bold lines of distance, stop count and travel time.
            String text = "<b>Distance : "+searchData.getDistance()+" km<br/>Stops : "+searchData.getStopCount()+" mts approx.<br/>Total Time : "
                    + searchData.getTravelTime()+" mts approx.";
            SpannableString durationText = new SpannableString(Html.fromHtml(text));
            vh.getDuration().setText(durationText);
            }else{
                // Two-leg records pack each field as "first#second". For example, code "A#B",
                // stationName "P#Q" and zone "R#S" give a first leg P to Q on code A and a second
                // leg R to S on code B. Each split must yield at least two parts, or the [1] reads
                // below throw ArrayIndexOutOfBoundsException.
                String[] legCodes = searchData.getCode().split("#");
                String[] legDirections = searchData.getDirection().split("#");
                String[] firstLegStations = searchData.getStationName().split("#");
                String[] secondLegStations = searchData.getZone().split("#");

                String firstLegFrom=firstLegStations[0];
                String firstLegTo=firstLegStations[1];
                String secondLegFrom=secondLegStations[0];
                String secondLegTo=secondLegStations[1];
                // The title spans the whole journey, from the first leg's start to the second
                // leg's end; with the example above it reads "P to S".
                vh.getStations().setText(firstLegStations[0]+" to "+secondLegStations[1]);
                // When the first leg's start and end names match, ignoring case, it is shown as a
                // walk. The text becomes the start name, a walking icon, then the second leg's
                // start name, and the first leg's code and direction views are hidden.
                if(firstLegFrom.compareToIgnoreCase(firstLegTo)==0){
                    vh.getFirstLeg().setVisibility(View.VISIBLE);

//building your string, with an image in it...
                    // Use special case for versions other than Lollipop
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // SpannableStringBuilder.append with a span argument exists only from API
                        // 21, so on those releases the icon is attached to a single space in one
                        // call.
                        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
                        ssBuilder.append(firstLegFrom+" - ").append(" ", new ImageSpan(context, R.drawable.ic_action_walking), 0).append (" - "+secondLegFrom);
                        vh.getFirstLeg().setText(ssBuilder);
                    }else{
                        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
                        // Older releases append a plain space first and then span its last
                        // character, from length()-1 to length(), so the icon replaces that one
                        // character. For "P - " plus the space, the length is 5 and the span
                        // covers index 4.
                        ssBuilder.append(firstLegFrom+" - ").append(" ");
                        ssBuilder.setSpan(new ImageSpan(context, R.drawable.ic_action_walking), ssBuilder.length() - 1, ssBuilder.length(), 0);
                        ssBuilder.append(" - "+secondLegFrom);
                        vh.getFirstLeg().setText(ssBuilder);
                    }

                        vh.getHeader().setVisibility(View.GONE);
                        vh.getRoute().setVisibility(View.GONE);
                }else{
                    // A real first leg shows its own code and direction. Both views are made
                    // visible again because a recycled holder may have hidden them for a walk.
                    vh.getFirstLeg().setVisibility(View.VISIBLE);
                    vh.getFirstLeg().setText(firstLegStations[0]+" to "+firstLegStations[1]);
                    vh.getHeader().setText(legCodes[0]);
                    vh.getRoute().setText(legDirections[0]);
                    vh.getHeader().setVisibility(View.VISIBLE);
                    vh.getRoute().setVisibility(View.VISIBLE);
                }
                // The second leg follows the same rule. Matching names mean a walk, shown from the
                // first leg's end to the second leg's end, and the second code and direction views
                // are hidden.
                if(secondLegFrom.compareToIgnoreCase(secondLegTo)==0){
                    // Use special case for versions other than Lollipop
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
                        ssBuilder.append(firstLegTo+" - ").append(" ", new ImageSpan(context, R.drawable.ic_action_walking), 0).append (" - "+secondLegTo);
                        vh.getSecondStations().setText(ssBuilder);
                    }else{
                        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
                        ssBuilder.append(firstLegTo+" - ").append(" ");
                        ssBuilder.setSpan(new ImageSpan(context, R.drawable.ic_action_walking), ssBuilder.length() - 1, ssBuilder.length(), 0);
                        ssBuilder.append(" - "+secondLegTo);
                        vh.getSecondStations().setText(ssBuilder);
                    }
                    vh.getSecondHeader().setVisibility(View.GONE);
                    vh.getSecondRoute().setVisibility(View.GONE);
                }else{
                    // A real second leg takes the second element of each packed field, so codes
                    // and directions need two parts here even when the first leg was a walk.
                    vh.getSecondStations().setText(secondLegStations[0]+" to "+secondLegStations[1]);
                    vh.getSecondHeader().setText(legCodes[1]);
                    vh.getSecondRoute().setText(legDirections[1]);
                    vh.getSecondHeader().setVisibility(View.VISIBLE);
                    vh.getSecondRoute().setVisibility(View.VISIBLE);
                }
                // The footer is shown only for two-leg cards, and the single-leg branch hides it
                // again when the holder is reused.
                vh.getFooter().setVisibility(View.VISIBLE);
            }

        }
    }


    private void bindOla (OlaViewHolder vh, int position) {
        Place searchData = (Place) items.get(position);
    }



    /**
     * Fills a two-train card from a Trip. The trip's from and to names head the card, getDeparture
     * fills the first train block and getArrival fills the second. Both timings and their remarks
     * must be non-null, since each is read without a check.
     */
    private void bindInterchange(InterchangeViewHolder vh, int position) {
        Trip searchData = (Trip) items.get(position);
        if (searchData != null) {
            vh.getInter1().setText(searchData.getFrom());
            vh.getInter2().setText(searchData.getTo());

            TrainTiming firstTimings = searchData.getDeparture();

            // When the station code and departure time strings match, ignoring case, the first
            // block's header is hidden and its text views are left untouched. Otherwise the header
            // is shown and filled.
            if (firstTimings.getStationCode().compareToIgnoreCase(firstTimings.getDepartureTime()) == 0) {
                vh.getTitleHeader().setVisibility(View.GONE);

            } else {
                vh.getTitleHeader().setVisibility(View.VISIBLE);
                vh.getFirstTrainNo().setText(Integer.toString(firstTimings.getTrainNumber()));
                vh.getFirstOriginTimings().setText(firstTimings.getStationCode());
                vh.getFirstDestnTimings().setText(firstTimings.getDepartureTime());
                vh.getFirstOrigin().setText(firstTimings.getStartTime());
                vh.getFirstDestn().setText(firstTimings.getArrivalTime());
            }


            // Only three remarks get their own colour here; every other value, including ones
            // bindDirect colours such as "memu", gets ord_train. The colour is set even when the
            // block is hidden, so a recycled card does not keep an earlier one.
            if (firstTimings.getRemarks().compareToIgnoreCase("fast") == 0) {
                vh.getFirstFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.fast_train));
            } else if (firstTimings.getRemarks().compareToIgnoreCase("ladies") == 0) {
                vh.getFirstFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.ladies_train));
            } else if (firstTimings.getRemarks().compareToIgnoreCase("semi fast") == 0) {
                vh.getFirstFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.medium_fast_train));
            } else {
                vh.getFirstFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.ord_train));
            }
                TrainTiming secondTimings = searchData.getArrival();
                // The same equality test governs the second train. When it holds, the second block
                // and the notes line are hidden together; when it fails, both are shown and the
                // notes line takes the trip's getNotes text.
                if ((secondTimings.getStationCode().compareToIgnoreCase(secondTimings.getDepartureTime()) == 0)) {
                    vh.getRdWrapper().setVisibility(View.GONE);
                    vh.getNoRouteFound().setVisibility(View.GONE);
                } else {
                    vh.getRdWrapper().setVisibility(View.VISIBLE);
                    vh.getNoRouteFound().setVisibility(View.VISIBLE);
                    vh.getSecondTrainNo().setText(Integer.toString(secondTimings.getTrainNumber()));
                    vh.getSecondOriginTimings().setText(secondTimings.getStationCode());
                    vh.getSecondDestnTimings().setText(secondTimings.getDepartureTime());
                    vh.getSecondOrigin().setText(secondTimings.getStartTime());
                    vh.getSecondDestn().setText(secondTimings.getArrivalTime());
                    vh.getNoRouteFound().setText(searchData.getNotes());
                }
                if (secondTimings.getRemarks().compareToIgnoreCase("fast") == 0) {
                    vh.getSecondFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.fast_train));
                } else if (secondTimings.getRemarks().compareToIgnoreCase("ladies") == 0) {
                    vh.getSecondFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.ladies_train));
                } else if (secondTimings.getRemarks().compareToIgnoreCase("semi fast") == 0) {
                    vh.getSecondFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.medium_fast_train));
                } else {
                    vh.getSecondFrequency().setBackgroundColor(ContextCompat.getColor(context, R.color.ord_train));
                }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no positions and getItemViewType
        // is never reached with a null list.
        if (items == null) return 0;
        return items.size();
    }

    /**
     * The Integer is unboxed for List.get, so a null argument throws NullPointerException, and an
     * out-of-range position throws as List.get does.
     */
    public Object getItem(Integer position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own view type rather than recomputing it from the item, so each
        // bind method receives the holder class that onCreateViewHolder built for the same code.
        // The -1 code falls into default, where the holder is an ErrorViewHolder.
        switch (holder.getItemViewType()) {
            case viewTypeDetail:
                bindDetail((DetailViewHolder) holder, position);
                break;
            case viewTypeDirect:
                bindDirect((DirectViewHolder) holder, position);
                break;
            case viewTypeInterchange:
                bindInterchange((InterchangeViewHolder) holder, position);
                break;
            case viewTypeOla:
                bindOla((OlaViewHolder) holder, position);
                break;
            default:
                bindError((ErrorViewHolder) holder, position);
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in this order and the first match wins, so an item that is an instance of
        // more than one of these classes takes the earlier type. Anything else, including a
        // NameValuePair or a null entry, returns -1.
        if (items.get(position) instanceof RouteStop) {
            return viewTypeDetail;
        } else if (items.get(position) instanceof TrainTiming) {
            return viewTypeDirect;
        } else if(items.get(position) instanceof Trip){
            return viewTypeInterchange;
        }else if(items.get(position) instanceof Place){
            return viewTypeOla;
        }
        return -1;
        }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Inflates with the parent's context and attachToRoot false, since RecyclerView adds the
        // item view itself. Passing the parent lets the card's layout parameters be resolved
        // against it.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;

        switch (viewType) {
            case viewTypeDirect:
                itemView = inflater.inflate(R.layout.card_custom_train_direct, parent, false);
                vh = new DirectViewHolder(itemView);
                break;
            case viewTypeOla:
                itemView = inflater.inflate(R.layout.card_custom_ola, parent, false);
                vh = new OlaViewHolder(itemView);
                break;
            case viewTypeDetail:
                itemView = inflater.inflate(R.layout.card_custom_train_detail, parent, false);
                vh = new DetailViewHolder(itemView);
                break;
            case viewTypeInterchange:
                itemView = inflater.inflate(R.layout.card_custom_train_interchange, parent, false);
                vh = new InterchangeViewHolder(itemView);
                break;
            // The default case covers -1 and any other code, pairing the error layout with
            // ErrorViewHolder to match the default branch in onBindViewHolder.
            default:
                itemView = inflater.inflate(R.layout.error_message, parent, false);
                vh = new ErrorViewHolder(itemView);
                break;

        }

        return vh;
    }


    //ViewHolders

    public class DirectViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of a single-train card are looked up once in the constructor, so each bind avoids
         * repeated findViewById calls.
         */
        private TextView trainNo;
        private TextView origin;
        private TextView destn;
        private TextView originTimings;
        private TextView destnTimings;
        /**
         * Only its background colour is ever set, so it is kept as a plain View.
         */
        View frequency;

        public TextView getOriginTimings() {
            return originTimings;
        }

        public TextView getOrigin() {
            return origin;
        }

        public TextView getTrainNo() {
            return trainNo;
        }

        public View getFrequency() {
            return frequency;
        }

        public TextView getDestnTimings() {
            return destnTimings;
        }

        public TextView getDestn() {
            return destn;
        }

        /**
         * Each ID must exist in card_custom_train_direct. findViewById returns null for a missing
         * ID, and the first bind that uses that field would then throw.
         */
        public DirectViewHolder(View itemView) {
            super(itemView);
            trainNo = ((TextView) itemView.findViewById(R.id.train_no));
            origin = ((TextView) itemView.findViewById(R.id.origin));
            destn = ((TextView) itemView.findViewById(R.id.destn));
            originTimings = ((TextView) itemView.findViewById(R.id.origin_timings));
            destnTimings = ((TextView) itemView.findViewById(R.id.destn_timings));
            frequency = itemView.findViewById(R.id.frequency);


        }
    }



    /**
     * Views of a route summary card; those whose IDs end in 1 belong to the second leg.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        private TextView stations;
        private TextView header;
        private TextView route;
        private TextView duration;
        private TextView secondStations;
        private TextView secondHeader;
        private TextView secondRoute;

        /**
         * Shared by both card shapes: hidden for a single leg, and showing the first leg's text or
         * walk line for two legs.
         */
        private TextView firstLeg;
        /**
         * Kept as a plain View because only its visibility is toggled.
         */
        View footer;

        public TextView getSecondStations() {
            return secondStations;
        }

        public TextView getSecondHeader() {
            return secondHeader;
        }

        public View getFooter() {
            return footer;
        }

        public TextView getStations() {
            return stations;
        }

        public TextView getDuration() {
            return duration;
        }

        public TextView getRoute() {
            return route;
        }

        public TextView getHeader() {
            return header;
        }

        public TextView getFirstLeg() {
            return firstLeg;
        }

        public TextView getSecondRoute() {
            return secondRoute;
        }

        public DetailViewHolder(View itemView) {
            super(itemView);
            stations = ((TextView) itemView.findViewById(R.id.train_stations));
            header = ((TextView) itemView.findViewById(R.id.train_header));
            route = ((TextView) itemView.findViewById(R.id.train_route));
            duration = ((TextView) itemView.findViewById(R.id.train_duration));

            secondStations = ((TextView) itemView.findViewById(R.id.train_stations1));
            secondHeader = ((TextView) itemView.findViewById(R.id.train_header1));
            secondRoute = ((TextView) itemView.findViewById(R.id.train_route1));

            firstLeg = ((TextView) itemView.findViewById(R.id.first_leg));
            footer =  itemView.findViewById(R.id.lin_footer_name2);


        }
    }

    /**
     * Its fields are public and read directly; the constructor looks up the logo, two text views
     * and the frequency view from card_custom_ola.
     */
    public class OlaViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView origin;
        public TextView destn;
        public View frequency;

        public OlaViewHolder(View itemView) {
            super(itemView);
            logo = ((ImageView) itemView.findViewById(R.id.ola_logo));
            origin = ((TextView) itemView.findViewById(R.id.origin));
            destn = ((TextView) itemView.findViewById(R.id.destn));
            frequency = itemView.findViewById(R.id.frequency);


        }
    }

    /**
     * Views of a two-train card, whose first and second train blocks reuse the same child IDs.
     */
    public class InterchangeViewHolder extends RecyclerView.ViewHolder {
        private TextView inter1, inter2;
        private TextView firstTrainNo;
        private TextView secondTrainNo;
        private TextView firstOrigin;
        private TextView secondOrigin;
        private TextView firstOriginTimings;
        private TextView secondOriginTimings;
        private TextView firstDestn;
        private TextView secondDestn;
        private TextView firstDestnTimings;
        private TextView secondDestnTimings;
        private TextView noRouteFound;
        View firstFrequency;
        View secondFrequency;
        /**
         * Wraps the first train block, and bindInterchange toggles its visibility.
         */
        LinearLayout titleHeader;
        /**
         * Wraps the second train block and is toggled together with noRouteFound.
         */
        LinearLayout rdWrapper;

        public TextView getNoRouteFound() {
            return noRouteFound;
        }

        public TextView getInter1() {
            return inter1;
        }

        public TextView getInter2() {
            return inter2;
        }

        public TextView getFirstDestn() {
            return firstDestn;
        }

        public TextView getFirstDestnTimings() {
            return firstDestnTimings;
        }

        public TextView getFirstOrigin() {
            return firstOrigin;
        }

        public TextView getFirstOriginTimings() {
            return firstOriginTimings;
        }

        public TextView getFirstTrainNo() {
            return firstTrainNo;
        }

        public TextView getSecondTrainNo() {
            return secondTrainNo;
        }

        public TextView getSecondDestn() {
            return secondDestn;
        }

        public TextView getSecondDestnTimings() {
            return secondDestnTimings;
        }

        public TextView getSecondOrigin() {
            return secondOrigin;
        }

        public TextView getSecondOriginTimings() {
            return secondOriginTimings;
        }

        public View getFirstFrequency() {
            return firstFrequency;
        }

        public View getSecondFrequency() {
            return secondFrequency;
        }

        public LinearLayout getTitleHeader() {
            return titleHeader;
        }

        public LinearLayout getRdWrapper() {
            return rdWrapper;
        }

        public InterchangeViewHolder(View itemView) {
            super(itemView);
            inter1 = ((TextView) itemView.findViewById(R.id.inter_1));
            inter2 = ((TextView) itemView.findViewById(R.id.inter_2));

            titleHeader = ((LinearLayout) itemView.findViewById(R.id.title_header));
            rdWrapper = ((LinearLayout) itemView.findViewById(R.id.rd_wrapper));


            // Both blocks are found first, and each child ID is then looked up inside its own
            // block. A lookup from itemView would return the first block's view for both, since
            // findViewById returns the first match.
            View firstTrain = itemView.findViewById(R.id.first_leg);
            View secondTrain = itemView.findViewById(R.id.second_leg);

            firstTrainNo = ((TextView) firstTrain.findViewById(R.id.train_no));
            secondTrainNo = ((TextView) secondTrain.findViewById(R.id.train_no));

            firstOrigin = ((TextView) firstTrain.findViewById(R.id.origin));
            secondOrigin = ((TextView) secondTrain.findViewById(R.id.origin));

            firstOriginTimings = ((TextView) firstTrain.findViewById(R.id.origin_timings));
            secondOriginTimings = ((TextView) secondTrain.findViewById(R.id.origin_timings));

            firstDestn = ((TextView) firstTrain.findViewById(R.id.destn));
            secondDestn = ((TextView) secondTrain.findViewById(R.id.destn));
            firstDestnTimings = ((TextView) firstTrain.findViewById(R.id.destn_timings));
            secondDestnTimings = ((TextView) secondTrain.findViewById(R.id.destn_timings));

            firstFrequency = firstTrain.findViewById(R.id.frequency);
            secondFrequency = secondTrain.findViewById(R.id.frequency);

            noRouteFound = ((TextView) itemView.findViewById(R.id.no_route_found));
        }
    }
}

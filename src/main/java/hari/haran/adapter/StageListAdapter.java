/*
 * Shows a mixed RecyclerView list of TrainDetails, TrainInfo and TrainTiming items, each on its
 * own card, and falls back to an error card for anything else. getItemViewType picks a code from
 * the item's class, and onCreateViewHolder inflates the card for that code, with TrainInfo and
 * TrainTiming sharing one layout and TripHolder. onBindViewHolder then switches on the holder's
 * code to a bind method that casts the item back. The stage card is built as HTML text, while the
 * summary and schedule cards fill text views and tint a frequency bar from a sort order or a
 * service count. The context given at construction is used only to resolve those colours.
 */
package hari.haran.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hari.haran.Classes.ErrorViewHolder;
import hari.haran.Classes.NameValuePair;
import hari.haran.Classes.TrainDetails;
import hari.haran.Classes.TrainInfo;
import hari.haran.Classes.TrainTiming;
import hari.haran.R;

import java.util.Calendar;
import java.util.List;

public class StageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    /**
     * These codes are compile-time constants so they can serve as case labels, and the three
     * adapter methods must agree on them. The error card uses -1, which falls into the default
     * branches.
     */
    private final int openStageViewType = 0;
    private final int stageViewType = 1;
    private final int scheduleViewType = 2;


    private List<Object> items;

    public StageListAdapter(Context context, List<Object> items) {

        this.context = context;
        this.items = items;
    }

    private void bindPlaceholder(ErrorViewHolder holderValue, int position)
    {
        // The item is cast to NameValuePair, so an item of any other class that reaches this
        // branch throws ClassCastException.
        NameValuePair nameValue = (NameValuePair)items.get(position);
        holderValue.getMessageView().setText(nameValue.getValue());
        holderValue.getImageView().setImageResource(R.drawable.ic_launcher);
    }

    private void bindOpenStage(StageHolder holderValue, int position)
    {
        TrainDetails stage = (TrainDetails)items.get(position);

        if (stage != null) {

            // The destination is bold, the origin is grey on the next line, and a trailing break
            // puts the connection text on its own line.
            String html = "<b>" + stage.getDestination() + "</b><br/><font color='#A9A9A9'>" + stage.getOrigin() + "</font><br/>";


            // This starts empty, so a stage with no line codes adds nothing after the origin line.
            String connectionInfo = "";

            // check if it is a train
            if (stage.getRouteCount() > 990) {
                // The type holds line codes separated by '#', and each code is trimmed and matched
                // ignoring case. For example, "msb_vly # pon_trl" appends the Velachery MRTS line
                // and then the Thiruvallur - Ponneri line.
                String[] lineCodes = stage.getType().split("#");

                // an unrecognised line code repeats the previous line's text
                String lineInfo = "";

                for (String lineCode : lineCodes) {

                    if (lineCode.trim().compareToIgnoreCase("msb_tml") == 0) {
                        lineInfo = "<font color='#A9A9A9'>Chennai Beach - Tambaram, Chengalpattu, Thirumalpur EMU Line</font>";
                    } else if (lineCode.trim().compareToIgnoreCase("msb_vly") == 0) {
                        lineInfo = "<font color='#A9A9A9'>Chennai Beach - Velachery MRTS Line</font>";
                    } else if (lineCode.trim().compareToIgnoreCase("masmsb_trt") == 0) {
                        lineInfo = "<font color='#A9A9A9'>Chennai Beach/Central - Avadi, Thiruvallur, Arakkonam, Thiruttani EMU Line</font>";
                    } else if (lineCode.trim().compareToIgnoreCase("masmsb_slr") == 0) {
                        lineInfo = "<font color='#A9A9A9'>Chennai Beach/Central - Gummidipoondi EMU Line</font>";
                    } else if (lineCode.trim().compareToIgnoreCase("pon_trl") == 0) {
                        lineInfo = "<font color='#A9A9A9'>Thiruvallur - Ponneri EMU Line</font>";
                    } else if (lineCode.trim().compareToIgnoreCase("kymbd_alndr") == 0) {
                        lineInfo = "<font color='#A9A9A9'>Koyambedu - Alandur Metro Line</font>";
                    }

                    // Each code appends a break followed by its line text, even when that text is
                    // repeated or still empty.
                    connectionInfo += "<br/>"+lineInfo;

                }

            } else {

                // A route count of 990 or below counts bus routes, and only exactly 1 uses
                // the singular. For example, 3 gives "Connected by 3 Bus Routes".
                if (stage.getRouteCount() == 1) {
                    connectionInfo = "Connected by 1 Bus Route";
                } else {
                    connectionInfo = "Connected by " + stage.getRouteCount() + " Bus Routes";
                }

            }


            html += connectionInfo;

            SpannableString sp = new SpannableString(Html.fromHtml(html));
            // The text is set as spannable so that the bold and colour spans from Html.fromHtml
            // are kept.
            holderValue.getName().setText(sp, TextView.BufferType.SPANNABLE);


            // The stages-around view is hidden for every card of this type.
            holderValue.getStagesAround().setVisibility(View.GONE);

        }
    }

    private void bindSchedule(TripHolder holderValue, int position) {

        TrainTiming timing = (TrainTiming)items.get(position);
        // The raw terminus code goes into the bus number view, while the readable name built below
        // goes into the origin view.
        holderValue.getBusNo().setText(timing.getTerminus());

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        // values of 1000 and above pack weekday services (thousands) and Sunday services (remainder)
        if (timing.getDayOffset() >= 1000)
        {
            // For example, 12003 splits into 12 weekday and 3 Sunday services and shows both
            // counts, while 5000 shows only "5 Weekday Services".
            int weekday = timing.getDayOffset() / 1000;
            int sunday = timing.getDayOffset() % 1000;

            if (weekday > 0 && sunday > 0) {
                holderValue.getDestination().setText(weekday + " Weekday Services " + sunday + " Sunday Services");
            } else if (weekday > 0) {
                holderValue.getDestination().setText(weekday + " Weekday Services");
            } else {
                holderValue.getDestination().setText(sunday + " Sunday Services");
            }

        }
        else if (timing.getDayOffset() == 1)
        {
            // Only a value of exactly 1 uses the singular form; below 1000 the whole value is the
            // count, so 7 gives "7 All day Services".
            holderValue.getDestination().setText(timing.getDayOffset() + " All day Service");
        }
        else
        {
            holderValue.getDestination().setText(timing.getDayOffset() + " All day Services");
        }


        // Known terminus codes are matched ignoring case and replaced by the code plus a readable
        // station name, and any other code is shown as it came. The last three metro codes give
        // only a station name with no code.
        String destinationName = timing.getTerminus();

        if (destinationName.compareToIgnoreCase("msb") == 0)
        {
           destinationName = "MSB - Chennai Beach";
        }
        else if (destinationName.compareToIgnoreCase("mas") == 0)
        {
            destinationName = "MAS - Chennai Central";
        }
        else if (destinationName.compareToIgnoreCase("TBM") == 0)
        {
            destinationName = "TBM - Tambaram";
        }
        else if (destinationName.compareToIgnoreCase("VLCY") == 0)
        {
            destinationName = "VLCY - Velachery";
        }
        else if (destinationName.compareToIgnoreCase("CGL") == 0)
        {
            destinationName = "CGL - Chengalpattu";
        }
        else if (destinationName.compareToIgnoreCase("TRL") == 0)
        {
            destinationName = "TRL - Thiruvallur";
        }
        else if (destinationName.compareToIgnoreCase("TMLP") == 0)
        {
            destinationName = "TMLP - Thirumalpur";
        }
        else if (destinationName.compareToIgnoreCase("AVD") == 0)
        {
            destinationName = "AVD - Avadi";
        }
        else if (destinationName.compareToIgnoreCase("AJJ") == 0)
        {
            destinationName = "AJJ - Arakkonam";
        }
        else if (destinationName.compareToIgnoreCase("trt") == 0)
        {
            destinationName = "TRT - Tiruttani";
        }
        else if (destinationName.compareToIgnoreCase("pres") == 0)
        {
            destinationName = "PRES - Pattabiram E Depot";
        }
        else if (destinationName.compareToIgnoreCase("spe") == 0)
        {
            destinationName = "SPE - Sullurpeta";
        }
        else if (destinationName.compareToIgnoreCase("pon") == 0)
        {
            destinationName = "PON - Ponneri";
        }
        else if (destinationName.compareToIgnoreCase("gpd") == 0)
        {
            destinationName = "GPD - Gummidipoondi";
        }
        else if (destinationName.compareToIgnoreCase("enr") == 0)
        {
            destinationName = "ENR - Ennore";
        }
        else if (destinationName.compareToIgnoreCase("STM") == 0)
        {
            destinationName = "STM - St Thomas Mount";
        }
        else if (destinationName.compareToIgnoreCase("PV") == 0)
        {
            destinationName = "PV - Pallavaram";
        }
        else if (destinationName.compareToIgnoreCase("CJ") == 0)
        {
            destinationName = "CJ - Kancheepuram";
        }
        else if (destinationName.compareToIgnoreCase("vlr") == 0)
        {
            destinationName = "VLR - Vellore Contonment";
        }
        else if (destinationName.compareToIgnoreCase("KBT") == 0)
        {
            destinationName = "KBT - Kadambattur";
        }
        else if (destinationName.compareToIgnoreCase("KYMBD") == 0)
        {
            destinationName = "Shenoy Nagar Metro Station";
        }
        else if (destinationName.compareToIgnoreCase("ALNDR") == 0)
        {
            destinationName = "Alandur Metro Station";
        }
        else if (destinationName.compareToIgnoreCase("NRU") == 0)
        {
            destinationName = "Nehru Park Metro Station";
        }





        holderValue.getOrigin().setText(destinationName);

        View frequencyView = holderValue.getFrequencyView();

        int serviceCount = 0;

        // Packed values use only the weekday part for the colour, and smaller values use the whole
        // number. For example, 12003 uses 12, which falls in the medium band.
        if (timing.getDayOffset() >= 1000)
        {
            serviceCount = timing.getDayOffset() / 1000;
        }
        else
        {
            serviceCount = timing.getDayOffset();
        }


        // A count of 50 or more gets the high colour, 11 to 49 gets the medium colour, and 10 or
        // fewer gets the low colour.
        if (serviceCount >= 50)
        {
            frequencyView.setBackgroundColor(ContextCompat.getColor(context, R.color.high_frequency));
        }
        else if (serviceCount > 10 && serviceCount <= 49)
        {
            frequencyView.setBackgroundColor(ContextCompat.getColor(context, R.color.medium_frequency));
        }
        else
        {
            frequencyView.setBackgroundColor(ContextCompat.getColor(context, R.color.low_frequency));
        }

    }

    private void bindStageSummary(TripHolder holderValue, int position) {

        // The card shows the route name, origin and destination. The bar colour uses the same
        // sort-order bands as the frequency label: 16 or below is high, 17 to 30 is medium, and
        // above 30 is low.
        TrainInfo route = (TrainInfo)items.get(position);

        holderValue.getBusNo().setText(route.getName());
        holderValue.getOrigin().setText(route.getOrigin());
        holderValue.getDestination().setText(route.getDestination());

        View frequencyView = holderValue.getFrequencyView();

        if (route.getSortOrder() <= 16)
        {
            frequencyView.setBackgroundColor(ContextCompat.getColor(context, R.color.high_frequency));
        }
        else if (route.getSortOrder() > 16 && route.getSortOrder() <= 30)
        {
            frequencyView.setBackgroundColor(ContextCompat.getColor(context, R.color.medium_frequency));
        }
        else
        {
            frequencyView.setBackgroundColor(ContextCompat.getColor(context, R.color.low_frequency));
        }

    }

    @Override
    public int getItemCount()
    {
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
        // The switch uses the holder's code, so each bind method receives the holder class that
        // onCreateViewHolder built for that code.
        int viewType = holderValue.getItemViewType();

        switch (viewType) {
            case openStageViewType:
                bindOpenStage((StageHolder) holderValue, position);
                break;
            case stageViewType:
                bindStageSummary((TripHolder)holderValue, position);
                break;
            case scheduleViewType:
                bindSchedule((TripHolder)holderValue, position);
                break;
            default:
                bindPlaceholder((ErrorViewHolder)holderValue, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order and the first match wins. A null item or any other class
        // gets -1 and the error card.
        if (this.items.get(position) instanceof TrainDetails) {
            return this.openStageViewType;
        }
        else if (this.items.get(position) instanceof TrainInfo) {
            return this.stageViewType;
        } else if (this.items.get(position) instanceof TrainTiming) {
            return this.scheduleViewType;
        }

        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case openStageViewType: {
                View v = inflater.inflate(R.layout.card_custom_open_stage_card, parent, false);
                return new StageHolder(v);
            }
            // The summary and schedule codes inflate the same layout and holder. They stay
            // separate codes so that binding can choose between bindStageSummary and bindSchedule.
            case stageViewType: {
                View v = inflater.inflate(R.layout.card_custom_stage, parent, false);
                return new TripHolder(v);
            }
            case scheduleViewType: {
                View v = inflater.inflate(R.layout.card_custom_stage, parent, false);
                return new TripHolder(v);
            }
            default: {
                View v = inflater.inflate(R.layout.error_message, parent, false);
                return new ErrorViewHolder(v);
            }
        }
    }

    /**
     * Holds the HTML label and the stages-around view of the open stage card; bindOpenStage always
     * hides the stages-around view.
     */
    public class StageHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView stagesAround;

        public StageHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.listitem_name);
            stagesAround = (TextView)itemView.findViewById(R.id.stages_around);
        }

        public TextView getStagesAround() {
            return stagesAround;
        }

        public TextView getName() {
            return name;
        }
    }


    /**
     * Shared by the summary and schedule cards. frequencyView is a plain View whose background
     * colour is set to show the frequency band.
     */
    public class TripHolder extends RecyclerView.ViewHolder {

        public TextView busNo;
        public TextView origin;
        public TextView destination;
        public View frequencyView;

        public TripHolder(View itemView) {
            super(itemView);

            this.busNo = (TextView) itemView.findViewById(R.id.bus_no);
            this.origin = (TextView) itemView.findViewById(R.id.origin);
            this.destination = (TextView) itemView.findViewById(R.id.destn);
            this.frequencyView = itemView.findViewById(R.id.frequency);
        }

        public TextView getDestination() {
            return destination;
        }

        public View getFrequencyView() {
            return frequencyView;
        }

        public TextView getBusNo() {
            return busNo;
        }

        public TextView getOrigin() {
            return origin;
        }
    }

}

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

/**
 * Four item kinds. TrainDetails items get the open stage card. TrainInfo and TrainTiming items
 * both use card_custom_stage but bind differently. Anything else gets the error layout and must be
 * a NameValuePair.
 */
public class StageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    /**
     * These values must stay distinct. They key both onCreateViewHolder and onBindViewHolder, and
     * -1 is reserved for the error layout.
     */
    private final int openStageViewType = 0;
    private final int stageViewType = 1;
    private final int secondStageViewType = 2;


    private List<Object> items;

    public StageListAdapter(Context context, List<Object> items) {

        this.context = context;
        this.items = items;
    }

    private void bindPlaceholder(ErrorViewHolder holderValue, int position)
    {
        NameValuePair nameValue = (NameValuePair)items.get(position);
        holderValue.getMessageView().setText(nameValue.getValue());
        holderValue.getImageView().setImageResource(R.drawable.ic_launcher);
    }

    private void bindOpenStage(StageHolder holderValue, int position)
    {
        TrainDetails myTrain = (TrainDetails)items.get(position);

        if (myTrain != null) {

            // The destination is bold, the origin is grey on the next line, and a trailing break
            // puts the layover text on its own line.
            String myRes = "<b>" + myTrain.getDestination() + "</b><br/><font color='#A9A9A9'>" + myTrain.getOrigin() + "</font><br/>";


            String layoverInfo = "";

            // check if it is a train
            if (myTrain.getCapacity() > 990) {
                int numOfMinutes = myTrain.getCapacity();
                // Type holds line codes separated by '#'. Each code is trimmed and matched
                // ignoring case. For example, "msb_tml#msb_vly" gives two line descriptions.
                String[] lineNumbers = myTrain.getType().split("#");

                // an unrecognised line code repeats the previous line's text
                String lineInfo = "";

                for (String lineNo : lineNumbers) {

                    if (lineNo.trim().compareToIgnoreCase("msb_tml") == 0) {
                        lineInfo = "<font color='#A9A9A9'>Chennai Beach - Tambaram, Chengalpattu, Thirumalpur EMU Line</font>";
                    } else if (lineNo.trim().compareToIgnoreCase("msb_vly") == 0) {
                        lineInfo = "<font color='#A9A9A9'>Chennai Beach - Velachery MRTS Line</font>";
                    } else if (lineNo.trim().compareToIgnoreCase("masmsb_trt") == 0) {
                        lineInfo = "<font color='#A9A9A9'>Chennai Beach/Central - Avadi, Thiruvallur, Arakkonam, Thiruttani EMU Line</font>";
                    } else if (lineNo.trim().compareToIgnoreCase("masmsb_slr") == 0) {
                        lineInfo = "<font color='#A9A9A9'>Chennai Beach/Central - Gummidipoondi EMU Line</font>";
                    } else if (lineNo.trim().compareToIgnoreCase("pon_trl") == 0) {
                        lineInfo = "<font color='#A9A9A9'>Thiruvallur - Ponneri EMU Line</font>";
                    } else if (lineNo.trim().compareToIgnoreCase("kymbd_alndr") == 0) {
                        lineInfo = "<font color='#A9A9A9'>Koyambedu - Alandur Metro Line</font>";
                    }

                    // Every code adds one line, so n codes always give n lines. A first code that
                    // is unrecognised gives an empty line.
                    layoverInfo += "<br/>"+lineInfo;

                }

            } else {

                // A capacity of 990 or below is read as a bus route count, and only exactly 1 uses
                // the singular. For example, 3 gives "Connected by 3 Bus Routes".
                if (myTrain.getCapacity() == 1) {
                    layoverInfo = "Connected by 1 Bus Route";
                } else {
                    layoverInfo = "Connected by " + myTrain.getCapacity() + " Bus Routes";
                }

            }


            myRes += layoverInfo;

            SpannableString sp = new SpannableString(Html.fromHtml(myRes));
            holderValue.getName().setText(sp, TextView.BufferType.SPANNABLE);


            // Hidden on every bind, so a recycled card never shows it.
            holderValue.getStagesAround().setVisibility(View.GONE);

        }
    }

    private void bindSchedule(TripHolder holderValue, int position) {

        TrainTiming myTrain = (TrainTiming)items.get(position);
        holderValue.getBusNo().setText(myTrain.getTrainNumber());

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        // values of 1000 and above pack weekday services (thousands) and Sunday services (remainder)
        if (myTrain.getDayOffset() >= 1000)
        {
            // Packed example: 12005 gives 12 weekday and 5 Sunday services. 12000 gives "12
            // Weekday Services".
            int weekday = myTrain.getDayOffset() / 1000;
            int sunday = myTrain.getDayOffset() % 1000;

            if (weekday > 0 && sunday > 0) {
                holderValue.getDestination().setText(weekday + " Weekday Services " + sunday + " Sunday Services");
            } else if (weekday > 0) {
                holderValue.getDestination().setText(weekday + " Weekday Services");
            } else {
                holderValue.getDestination().setText(sunday + " Sunday Services");
            }

        }
        else if (myTrain.getDayOffset() == 1)
        {
            // Below 1000 the value is a plain service count, and only 1 gets the singular wording.
            // 0 reads "0 All day Services".
            holderValue.getDestination().setText(myTrain.getDayOffset() + " All day Service");
        }
        else
        {
            holderValue.getDestination().setText(myTrain.getDayOffset() + " All day Services");
        }


        // Known station codes are matched ignoring case and replaced by a display label. Unknown
        // codes are shown as they are. The metro codes show only the station name, without the
        // code.
        String trainNo = myTrain.getTrainNumber();

        if (trainNo.compareToIgnoreCase("msb") == 0)
        {
           trainNo = "MSB - Chennai Beach";
        }
        else if (trainNo.compareToIgnoreCase("mas") == 0)
        {
            trainNo = "MAS - Chennai Central";
        }
        else if (trainNo.compareToIgnoreCase("TBM") == 0)
        {
            trainNo = "TBM - Tambaram";
        }
        else if (trainNo.compareToIgnoreCase("VLCY") == 0)
        {
            trainNo = "VLCY - Velachery";
        }
        else if (trainNo.compareToIgnoreCase("CGL") == 0)
        {
            trainNo = "CGL - Chengalpattu";
        }
        else if (trainNo.compareToIgnoreCase("TRL") == 0)
        {
            trainNo = "TRL - Thiruvallur";
        }
        else if (trainNo.compareToIgnoreCase("TMLP") == 0)
        {
            trainNo = "TMLP - Thirumalpur";
        }
        else if (trainNo.compareToIgnoreCase("AVD") == 0)
        {
            trainNo = "AVD - Avadi";
        }
        else if (trainNo.compareToIgnoreCase("AJJ") == 0)
        {
            trainNo = "AJJ - Arakkonam";
        }
        else if (trainNo.compareToIgnoreCase("trt") == 0)
        {
            trainNo = "TRT - Tiruttani";
        }
        else if (trainNo.compareToIgnoreCase("pres") == 0)
        {
            trainNo = "PRES - Pattabiram E Depot";
        }
        else if (trainNo.compareToIgnoreCase("spe") == 0)
        {
            trainNo = "SPE - Sullurpeta";
        }
        else if (trainNo.compareToIgnoreCase("pon") == 0)
        {
            trainNo = "PON - Ponneri";
        }
        else if (trainNo.compareToIgnoreCase("gpd") == 0)
        {
            trainNo = "GPD - Gummidipoondi";
        }
        else if (trainNo.compareToIgnoreCase("enr") == 0)
        {
            trainNo = "ENR - Ennore";
        }
        else if (trainNo.compareToIgnoreCase("STM") == 0)
        {
            trainNo = "STM - St Thomas Mount";
        }
        else if (trainNo.compareToIgnoreCase("PV") == 0)
        {
            trainNo = "PV - Pallavaram";
        }
        else if (trainNo.compareToIgnoreCase("CJ") == 0)
        {
            trainNo = "CJ - Kancheepuram";
        }
        else if (trainNo.compareToIgnoreCase("vlr") == 0)
        {
            trainNo = "VLR - Vellore Contonment";
        }
        else if (trainNo.compareToIgnoreCase("KBT") == 0)
        {
            trainNo = "KBT - Kadambattur";
        }
        else if (trainNo.compareToIgnoreCase("KYMBD") == 0)
        {
            trainNo = "Shenoy Nagar Metro Station";
        }
        else if (trainNo.compareToIgnoreCase("ALNDR") == 0)
        {
            trainNo = "Alandur Metro Station";
        }
        else if (trainNo.compareToIgnoreCase("NRU") == 0)
        {
            trainNo = "Nehru Park Metro Station";
        }





        holderValue.getOrigin().setText(trainNo);

        View myView = holderValue.getFrequencyView();

        int capacity = 0;

        // The colour band uses the weekday count when the value is packed, otherwise the plain
        // count. For example, 12005 gives 12, which is medium.
        if (myTrain.getDayOffset() >= 1000)
        {
            capacity = myTrain.getDayOffset() / 1000;
        }
        else
        {
            capacity = myTrain.getDayOffset();
        }


        // Bands: 50 or more is high, 11 to 49 is medium, and 10 or fewer, including 0, is low.
        if (capacity >= 50)
        {
            myView.setBackgroundColor(ContextCompat.getColor(context, R.color.high_frequency));
        }
        else if (capacity > 10 && capacity <= 49)
        {
            myView.setBackgroundColor(ContextCompat.getColor(context, R.color.medium_frequency));
        }
        else
        {
            myView.setBackgroundColor(ContextCompat.getColor(context, R.color.low_frequency));
        }

    }

    private void bindStageSummary(TripHolder holderValue, int position) {

        TrainInfo myTrain = (TrainInfo)items.get(position);

        holderValue.getBusNo().setText(myTrain.getName());
        holderValue.getOrigin().setText(myTrain.getOrigin());
        holderValue.getDestination().setText(myTrain.getDestination());

        View myView = holderValue.getFrequencyView();

        // Same sort order bands as the route detail card: up to 16 is high, 17 to 30 is medium,
        // and the rest is low.
        if (myTrain.getSortOrder() <= 16)
        {
            myView.setBackgroundColor(ContextCompat.getColor(context, R.color.high_frequency));
        }
        else if (myTrain.getSortOrder() > 16 && myTrain.getSortOrder() <= 30)
        {
            myView.setBackgroundColor(ContextCompat.getColor(context, R.color.medium_frequency));
        }
        else
        {
            myView.setBackgroundColor(ContextCompat.getColor(context, R.color.low_frequency));
        }

    }

    @Override
    public int getItemCount()
    {
        // A null list counts as zero items, so no position is ever bound.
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
        int viewType = holderValue.getItemViewType();

        switch (viewType) {
            case openStageViewType:
                bindOpenStage((StageHolder) holderValue, position);
                break;
            case stageViewType:
                bindStageSummary((TripHolder)holderValue, position);
                break;
            case secondStageViewType:
                bindSchedule((TripHolder)holderValue, position);
                break;
            default:
                bindPlaceholder((ErrorViewHolder)holderValue, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // TrainDetails is tested before TrainInfo, so an item that matches both gets the open
        // stage card.
        if (this.items.get(position) instanceof TrainDetails) {
            return this.openStageViewType;
        }
        else if (this.items.get(position) instanceof TrainInfo) {
            return this.stageViewType;
        } else if (this.items.get(position) instanceof TrainTiming) {
            return this.secondStageViewType;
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
            case stageViewType: {
                View v = inflater.inflate(R.layout.card_custom_stage, parent, false);
                return new TripHolder(v);
            }
            case secondStageViewType: {
                // This uses the same layout as stageViewType. It keeps its own type only so that
                // binding goes to bindSchedule.
                View v = inflater.inflate(R.layout.card_custom_stage, parent, false);
                return new TripHolder(v);
            }
            default: {
                View v = inflater.inflate(R.layout.error_message, parent, false);
                return new ErrorViewHolder(v);
            }
        }
    }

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
            this.frequencyView = (View)itemView.findViewById(R.id.frequency);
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

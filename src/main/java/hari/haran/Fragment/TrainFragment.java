/*
 * Lets the user choose a From and a To station, and then lists the timings between them. Stations
 * can be typed and picked from a filtered copy of the app's station list, chosen in a map or
 * network dialog, or swapped. Each route is kept twice: the name shown in the text field, and a
 * separate label in fromStation/toStation that is used for loading and for the extras of
 * TrainActivity. Once both labels are set and differ, loadTrains starts TrainLoadTask. Its
 * onPreExecute and showResults call back into onLoadStart/onLoadEnd, which toggle the loading
 * flag, and that flag blocks overlapping loads. The result list is scrolled to the first timing at
 * or after the requested time, and tapping a row builds a key string from the row's type and opens
 * TrainActivity or MessagesActivity.
 */
package hari.haran.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import hari.haran.Activity.MessagesActivity;
import hari.haran.Activity.TrainActivity;
import hari.haran.Classes.EditTextBackEvent;
import hari.haran.Classes.Place;
import hari.haran.Classes.Presets;
import hari.haran.Classes.RouteStop;
import hari.haran.Classes.Station;
import hari.haran.Classes.TrainTiming;
import hari.haran.Classes.Trip;
import hari.haran.MainActivity;
import hari.haran.R;
import hari.haran.RecyclerItemClickListener;
import hari.haran.Utils.Callback;
import hari.haran.Utils.GlobalVariables;
import hari.haran.adapter.StopListAdapter;
import hari.haran.adapter.TrainAdapter;
import hari.haran.data.BusDataLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrainFragment extends android.support.v4.app.Fragment implements Callback
{
   RecyclerView resultView;
    LinearLayoutManager layoutManager;

    /**
     * Adapter for the latest results. It is rebuilt on every load and again in onActivityCreated
     * from the retained results list.
     */
    TrainAdapter listAdapter;

    /**
     * Suggestion lists shown under the From and To fields. Each is refilled by the matching filter
     * method on every text change.
     */
    RecyclerView fromList,toList;

    /**
     * True from onLoadStart until onLoadEnd. loadTrains drops requests while it is set, and view
     * creation reads it to show the progress overlay again.
     */
    private boolean loading =false;
    private boolean loaded =false;

    /**
     * Progress overlay. It is visible while a load runs and hidden by showResults and onLoadEnd.
     */
    FrameLayout progressBackground;
    FrameLayout trainBackground;
    FloatingActionButton timeFab;
    FloatingActionButton trainFab;
    FloatingActionButton swapFab;
    private EditTextBackEvent fromText, toText;
    FrameLayout toContainer,fromContainer;

    /**
     * Set to this fragment in onCreateView and used as the target of the network dialog, so its
     * result comes back through onActivityResult.
     */
    android.support.v4.app.Fragment targetFragment;
    View fromMicWrapper,toMicWrapper;
    /**
     * Copy of the app-wide station list that the From and To filters search.
     */
    ArrayList<Station> stations;
    RelativeLayout fromReturnWrapper,toReturnWrapper;

    private AppBarLayout appBar;
    /**
     * Layout found in the activity, not in this fragment's view. showKeyboard shows it and
     * hideKeyboard hides it.
     */
    LinearLayout adLayout;


    /**
     * Last list loaded by TrainLoadTask. Because the instance is retained, onActivityCreated can
     * rebuild the adapter from it when the views are recreated.
     */
    List<Object> results;
    /**
     * Colour applied to the result background and to both suggestion containers. An instance made
     * with the no-argument constructor leaves it at 0.
     */
    int backgroundColor;
    /**
     * Taken in onCreate. The load task reads it instead of getActivity(), which is null once the
     * user has left the screen.
     */
    Context appContext;

    /**
     * Hour taken from the time picker result. It is multiplied by 100 to give the time passed to
     * loadTrains.
     */
    int currentHour=0;
    /**
     * Station labels, not display names. A null, "" or " " value is treated as unset by every
     * check that reads them.
     */
    String fromStation="";
    String toStation="";

    public TrainFragment()
    {

    }

    /**
     * Takes the colour that onCreateView later applies to the background and suggestion
     * containers.
     */
    @SuppressLint("ValidFragment")
    public TrainFragment(int backgroundColor)
    {
        this.backgroundColor=backgroundColor;

    }

    /**
     * Looks up the app bar in the hosting activity on every call. The null check covers layouts
     * that have no view with that id.
     */
    private void collapseAppBar()
    {
        appBar=(AppBarLayout)getActivity().findViewById(R.id.appbar);
        if(appBar!=null)
        appBar.setExpanded(false);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }
    /**
     * Turns a tap on a result row into a screen launch. Each supported row type produces a
     * different key string, and that key is passed to TrainActivity as "TrainNo".
     */
    private void setupResultClicks()
    {

        resultView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=null;
                TrainAdapter currentAdapter=((TrainAdapter) resultView.getAdapter());
                // "error" stays in place for any row type not handled below, and then the check at
                // the end opens nothing.
                String trainNo="error";
                Object item = currentAdapter.getItem(position);
                if(item instanceof TrainTiming){
                    TrainTiming timing=(TrainTiming)item;
                    trainNo= Integer.toString(timing.getTrainNumber());
                }
                else if(item instanceof Trip)
                {
                    Trip trip=(Trip) item;
                    // The key joins the two train numbers and the two change stations
                    // with '#', for example "3#5#A#B".
                    trainNo= Integer.toString(trip.getDeparture().getTrainNumber()) +"#" +Integer.toString(trip.getArrival().getTrainNumber()) +"#" +trip.getFrom()+"#" +trip.getTo();
                }
                else if(item instanceof RouteStop)
                {
                    RouteStop stop=(RouteStop) item;
                    // The name is compared with "d" without regard to case. Only a stop named "d"
                    // gets the plain "TrainRoute#<routeCode>" key.
                    if(stop.getName().compareToIgnoreCase("d")!=0)
                    {
                        String[] srcdest=stop.getStationName().split("#");
                        String[] zone=stop.getZone().split("#");
                        // Any stop whose name is not "d" must have a '#' in its station name,
                        // because index 1 is read. For example, station "A#B", zone "Z1#Z2" and
                        // route code 10 give "TrainInterRoute#B#Z1#10".
                        trainNo="TrainInterRoute#"+srcdest[1]+"#"+zone[0]+"#"+stop.getRouteCode();
                    }
                    else
                    {
                        trainNo="TrainRoute#"+stop.getRouteCode();
                    }
                }
                else if(item instanceof Place)
                {
                    // cab entries open the messages screen instead of a train
                    trainNo="ola";
                    intent = new Intent(getActivity().getApplicationContext(), MessagesActivity.class)
                            .putExtra("BusNo", "Ola");
                    intent.putExtra("type", 20);
                    startActivity(intent);
                }
                // Place rows have already started MessagesActivity and set "ola", and unknown rows
                // left "error", so both are excluded from the TrainActivity launch.
                if(trainNo.compareToIgnoreCase("error")!=0 && trainNo.compareToIgnoreCase("ola")!=0) {
                    intent = new Intent(getActivity().getApplicationContext(), TrainActivity.class)
                            .putExtra("TrainNo", trainNo);
                    // The origin and destination extras carry the station labels, not the names
                    // shown in the text fields.
                    intent.putExtra("origin", getFromStation());
                    intent.putExtra("destn", getToStation());

                    startActivity(intent);
                }
            }
        }));
    }
    /**
     * Handles a tap on a From suggestion: it fills the field, stores the label and, when both ends
     * are set and differ, loads timings from now.
     */
    private void setupFromList()
    {

        fromList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StopListAdapter currentAdapter=((StopListAdapter) fromList.getAdapter());
                Station stop= currentAdapter.getStop(position);
                // setText fires the TextWatcher, which refilters and shows fromContainer again.
                // That is why the container is hidden only at the end of this handler.
                fromText.setText(stop.getName());
                setFromStation(stop.getLabel());

                String fromStation=getFromStation();
                String toStation=getToStation();
                // From has just been set, so an unset pair here means To is missing, and focus
                // moves to the To field.
                if (fromStation == null || fromStation.compareToIgnoreCase("") == 0 || fromStation.compareToIgnoreCase(" ") == 0 || toStation == null || toStation.compareToIgnoreCase("") == 0 || toStation.compareToIgnoreCase(" ") == 0) {
                    toText.requestFocus();
                } else {
                    if(fromStation.compareToIgnoreCase(toStation)!=0) {
                        toText.setError(null);
                        fromText.setError(null);
                        if (timeFab != null)
                            timeFab.setVisibility(View.VISIBLE);
                        Calendar c = Calendar.getInstance();
                        // Current time encoded as hours*100+minutes. For example, 14:35 gives
                        // 1435, and showResults compares this value with each timing's sort key to
                        // pick the scroll position.
                        int time = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
                        loadTrains(getFromStation(), getToStation(), time);
                    }
                    else
                        Toast.makeText(getActivity(), R.string.same_from_to, Toast.LENGTH_LONG).show();
                }
                showKeyboard(fromText);
                // This must come after setText, because the text change made the container visible
                // again.
                fromContainer.setVisibility(View.GONE);

            }
        }));
    }
    /**
     * Mirrors setupFromList for the To field. It also sends focus to the To field when either end
     * is unset.
     */
    private void setupToList()
    {
        toList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                StopListAdapter currentAdapter=((StopListAdapter) toList.getAdapter());
                Station stop= currentAdapter.getStop(position);
                toText.setText(stop.getName());
                setToStation(stop.getLabel());

                String fromStation=getFromStation();
                String toStation=getToStation();

                if (fromStation == null || fromStation.compareToIgnoreCase("") == 0 || fromStation.compareToIgnoreCase(" ") == 0 || toStation == null || toStation.compareToIgnoreCase("") == 0 || toStation.compareToIgnoreCase(" ") == 0) {
                    toText.requestFocus();
                } else {
                    if(fromStation.compareToIgnoreCase(toStation)!=0) {
                        toText.setError(null);
                        fromText.setError(null);
                        if (timeFab != null)
                            timeFab.setVisibility(View.VISIBLE);
                        Calendar c = Calendar.getInstance();
                        int time = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
                        loadTrains(getFromStation(), getToStation(), time);
                    }
                    else
                        Toast.makeText(getActivity(), R.string.same_from_to, Toast.LENGTH_LONG).show();
                }
                showKeyboard(toText);
                toContainer.setVisibility(View.GONE);

            }
        }));
    }
    /**
     * Rebuilds the From suggestions from the text typed. Only stations whose names end in " RS"
     * are searched, and a station matches when any of its words starts with the query, with case
     * ignored.
     */
    private void filterFromStations(CharSequence s)
    {
        String query=s.toString().toLowerCase();
        // An empty field hides the suggestions. The empty query still matches every word, so the
        // adapter is filled but not shown.
        if(fromText.getText().toString().compareToIgnoreCase("")==0)
            fromContainer.setVisibility(View.GONE);
        else
            fromContainer.setVisibility(View.VISIBLE);
        ArrayList<Station> filteredStations=new ArrayList<>();
        for(Station station:stations)
        {
            if(station.getName().endsWith(" RS")) {
                String nameAndCity = station.getName() + " " + station.getCity();
                String[] words =nameAndCity.split(" ");
                // A query with a space is tested against the whole name and the whole city rather
                // than single words. For example, with station "Park RS" in city "North", "no"
                // matches the word "North", and "park r" matches the whole name "park rs".
                if(query.contains(" "))
                    words=new String[]{station.getName(),station.getCity()};

                try {
                    for (String word : words) {
                        if (word.toLowerCase().startsWith(query)) {
                            filteredStations.add(station);
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        StopListAdapter adapter=new StopListAdapter(getActivity().getApplicationContext(),R.layout.search_item,filteredStations);
        fromList.setAdapter(adapter);
    }
    /**
     * Same search as filterFromStations, applied to the To field and its list.
     */
    private void filterToStations(CharSequence s)
    {
        String query=s.toString().toLowerCase();
        if(toText.getText().toString().compareToIgnoreCase("")==0)
            toContainer.setVisibility(View.GONE);
        else
            toContainer.setVisibility(View.VISIBLE);
        ArrayList<Station> filteredStations=new ArrayList<>();
        for(Station station:stations)
        {
            if(station.getName().endsWith(" RS")) {
                String nameAndCity = station.getName() + " " + station.getCity();
                String[] words = nameAndCity.split(" ");
                if (query.contains(" ")) {
                    words = new String[]{station.getName(), station.getCity()};
                }

                try {
                    for (String word : words) {
                        if (word.toLowerCase().startsWith(query)) {
                            filteredStations.add(station);
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        StopListAdapter adapter=new StopListAdapter(getActivity().getApplicationContext(),R.layout.search_item,filteredStations);
        toList.setAdapter(adapter);
    }
    /**
     * toggleSoftInput switches the soft keyboard between shown and hidden, whatever its current
     * state. The ad layout is made visible at the same time.
     */
    private void showKeyboard(EditText editText)
    {
        InputMethodManager inputMethodManager=(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0,0);
        if(adLayout.getVisibility()==View.GONE)
            adLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Hides the ad layout and then toggles the soft keyboard, the reverse of showKeyboard.
     */
    private void hideKeyboard(EditText editText)
    {
        adLayout.setVisibility(View.GONE);
        InputMethodManager inputMethodManager=(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0,0);
    }
    /**
     * Decides what the back key does for a text field by guessing whether the keyboard is on
     * screen from how much of the window is covered.
     */
    public  void onFromBackKey(EditText editText)
    {

        View layout =  getActivity().findViewById(R.id.toplinear);
        final Rect r = new Rect();
        layout.getWindowVisibleDisplayFrame(r);
        // Covered height equals the root height minus the visible frame. For example, a root of
        // 1920 and a visible frame of 1100 give 820, which is above 1920/4 = 480, so the keyboard
        // is taken to be open.
        int heightDiff = layout.getRootView().getHeight() - (r.bottom - r.top);

        // Check whether keyboard is visible or not
        if (heightDiff > layout.getRootView().getHeight() / 4)
        {
            showKeyboard(editText);
        }
        else
        {
            // When no keyboard is detected, the back key goes to the activity as a normal back
            // press.
            getActivity().onBackPressed();
        }
    }
    /**
     * Applies a "label#name" string returned by a dialog to the From side. For example, "X1#Park
     * RS" shows "Park RS" and stores label "X1". Index 1 is read, so the string must contain a
     * '#'.
     */
    public void applyFromSelection(String loc)
    {
        String[] parts=new String[2];
        if(loc!=null) {
            parts = loc.split("#");
        }
        if(fromText!=null)
            fromText.setText(parts[1]);
        // The container is hidden after setText, because the text change through the TextWatcher
        // would have shown it.
        fromContainer.setVisibility(View.GONE);
        setFromStation(parts[0]);
        String fromStation=getFromStation();
        String toStation=getToStation();
        // Focus goes to whichever end is still unset, with From checked first, and nothing loads
        // until both are set.
        if(fromStation==null || fromStation.compareToIgnoreCase("")==0||fromStation.compareToIgnoreCase(" ")==0 || toStation==null ||toStation.compareToIgnoreCase("")==0||toStation.compareToIgnoreCase(" ")==0)
        {
            if(fromStation==null || fromStation.compareToIgnoreCase("")==0||fromStation.compareToIgnoreCase(" ")==0)
                fromText.requestFocus();
            else
                toText.requestFocus();
        }
        else {
            if(fromStation.compareToIgnoreCase(toStation)!=0) {
                toText.setError(null);
                fromText.setError(null);
                if(timeFab!=null)
                    timeFab.setVisibility(View.VISIBLE);
                Calendar c= Calendar.getInstance();
                int time= c.get(Calendar.HOUR_OF_DAY)*100+c.get(Calendar.MINUTE);
                loadTrains(getFromStation(), getToStation(), time);
            }
            else
                Toast.makeText(getActivity(), R.string.same_from_to, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same keyboard test as onFromBackKey, but when no keyboard is detected it calls hideKeyboard
     * instead of passing back to the activity.
     */
    public void onToBackKey(EditText editText)
    {

        View layout =  getActivity().findViewById(R.id.toplinear);
        final Rect r = new Rect();
        layout.getWindowVisibleDisplayFrame(r);
        int heightDiff = layout.getRootView().getHeight() - (r.bottom - r.top);
        // Check whether keyboard is visible or not
        if (heightDiff > layout.getRootView().getHeight() / 4)
        {
            showKeyboard(editText);
        }
        else
        {
            hideKeyboard(editText);
        }
    }
    /**
     * To-side counterpart of applyFromSelection. It uses the same "label#name" format and the same
     * focus and load rules.
     */
    public void applyToSelection(String loc)
    {
        String[] parts=new String[2];
        if(loc!=null) {
            parts = loc.split("#");
        }
        if(toText!=null)
            toText.setText(parts[1]);
        toContainer.setVisibility(View.GONE);
        setToStation(parts[0]);
        String fromStation=getFromStation();
        String toStation=getToStation();
        if(fromStation==null || fromStation.compareToIgnoreCase("")==0||fromStation.compareToIgnoreCase(" ")==0 || toStation==null ||toStation.compareToIgnoreCase("")==0||toStation.compareToIgnoreCase(" ")==0)
        {
            if(fromStation==null || fromStation.compareToIgnoreCase("")==0||fromStation.compareToIgnoreCase(" ")==0)
                fromText.requestFocus();
            else
                toText.requestFocus();
        }
        else {
            if(fromStation.compareToIgnoreCase(toStation)!=0) {
                toText.setError(null);
                fromText.setError(null);
                if(timeFab!=null)
                    timeFab.setVisibility(View.VISIBLE);
                Calendar c= Calendar.getInstance();
                int time= c.get(Calendar.HOUR_OF_DAY)*100+c.get(Calendar.MINUTE);
                loadTrains(getFromStation(), getToStation(), time);
            }
            else
                Toast.makeText(getActivity(), R.string.same_from_to, Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as results, loading and both labels across
        // activity recreation. Only the views are rebuilt, in onCreateView and onActivityCreated.
        setRetainInstance(true);
        appContext=getActivity().getApplicationContext();

    }
    /**
     * Request code 99 sends the picker's result to the requestCode == 99 branch of
     * onActivityResult.
     */
    public void showTimePicker()
    {
        android.support.v4.app.DialogFragment newFragment = new TimePickerFragment();
        newFragment.setTargetFragment(this, 99);
        newFragment.show(getFragmentManager().beginTransaction(), "timePicker");
    }
    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    public String getFromStation() {
        return fromStation;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    public String getToStation() {
        return toStation;
    }
    /**
     * Exchanges both the shown names and the labels, then applies the same checks and load as a
     * new selection.
     */
    public void swapStations()
    {
        animateSwap();
        Log.v("SWAPSTATIONS","AFTER ROTATE");
        // Both labels and both names are read before anything is written, because setText and the
        // setters overwrite the fields they came from.
        String fromLabel=getFromStation();
        String toLabel=getToStation();
        String fromName=fromText.getText().toString();
        String toName=toText.getText().toString();
        fromText.setText(toName);
        toText.setText(fromName);
        setFromStation(toLabel);
        setToStation(fromLabel);
        String fromStation=getFromStation();
        String toStation=getToStation();
        if(fromStation==null || fromStation.compareToIgnoreCase("")==0||fromStation.compareToIgnoreCase(" ")==0 || toStation==null ||toStation.compareToIgnoreCase("")==0||toStation.compareToIgnoreCase(" ")==0)
        {
            toText.requestFocus();
        }
        else {
            if(fromStation.compareToIgnoreCase(toStation)!=0) {
                toText.setError(null);
                fromText.setError(null);
                if (timeFab != null)
                    timeFab.setVisibility(View.VISIBLE);
                Calendar c = Calendar.getInstance();
                int time = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
                loadTrains(getFromStation(), getToStation(), time);
            }
            else
                Toast.makeText(getActivity(), R.string.same_from_to, Toast.LENGTH_LONG).show();
        }
        // The containers are hidden last, because the two setText calls above showed them again
        // through the TextWatchers.
        showKeyboard(fromText);
        fromContainer.setVisibility(View.GONE);
        toContainer.setVisibility(View.GONE);
    }
    /**
     * Only rotates swapFab with the anim/rotate resource. The station swap itself happens in
     * swapStations.
     */
    public void animateSwap()
    {
        Log.v("SWAPSTATIONS","IN ROTATE");
        Animation anim= AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
        swapFab.startAnimation(anim);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_train, container,false);
        // If the application has no station list yet, loadData is called and the list is read
        // again before it is cloned.
        ArrayList<Station> allStations=((GlobalVariables)getActivity().getApplication()).getAllStations();
        if(allStations==null)
        {
            ((GlobalVariables) getActivity().getApplication()).loadData();
            allStations=((GlobalVariables)getActivity().getApplication()).getAllStations();
        }
        // ArrayList.clone gives this fragment its own list holding the same Station objects.
        stations=(ArrayList<Station>) allStations.clone();
        targetFragment=this;
        progressBackground=(FrameLayout)view.findViewById(R.id.bg_progessbar);
        // On recreation during a load, the overlay is shown again from the retained flag.
        if(loading)
            progressBackground.setVisibility(View.VISIBLE);
        else
            progressBackground.setVisibility(View.GONE);

        adLayout=(LinearLayout)getActivity().findViewById(R.id.adlinear);

        trainBackground=(FrameLayout)view.findViewById(R.id.trainfrag_bg);
        trainBackground.setBackgroundColor(backgroundColor);

        swapFab=((FloatingActionButton)view.findViewById(R.id.fab_train_swap));
        // Hidden until showResults has a result to swap, and hidden again whenever a text field is
        // touched.
        swapFab.setVisibility(View.GONE);
        swapFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapStations();
            }
        });


        // Opens the map dialog with request code 2, so its "location" result fills the From side
        // in onActivityResult.
        fromReturnWrapper = (RelativeLayout) view.findViewById(R.id.custombar_return_wrapper);
        fromReturnWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                android.support.v4.app.Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("Location");
                if (prev != null)
                    ft.remove(prev);
                ft.addToBackStack(null);

                MapDialogFragment newFragment=new MapDialogFragment();
                newFragment.setTargetFragment(TrainFragment.this, 2);

                newFragment.show(getFragmentManager().beginTransaction(),"Location");

            }
        });

        // Request code 3 sends this dialog's result to the To side.
        toReturnWrapper=(RelativeLayout) view.findViewById(R.id.to_custombar_return_wrapper);
        toReturnWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                android.support.v4.app.Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("Location");
                if (prev != null)
                    ft.remove(prev);
                ft.addToBackStack(null);

                MapDialogFragment newFragment=new MapDialogFragment();
                newFragment.setTargetFragment(TrainFragment.this, 3);

                newFragment.show(getFragmentManager().beginTransaction(), "Location");

            }
        });

        resultView =(RecyclerView) view.findViewById(R.id.trainfrag_scrollableview);
        fromList=(RecyclerView) view.findViewById(R.id.editext_from_scrollableview);
        toList=(RecyclerView) view.findViewById(R.id.editext_to_scrollableview);

        // This manager serves only until onActivityCreated or showResults replaces it with the
        // layoutManager field, which showResults also uses to scroll.
        final LinearLayoutManager resultLayoutManager=new LinearLayoutManager(getActivity().getBaseContext());
        resultView.setLayoutManager(resultLayoutManager);
        resultView.setHasFixedSize(true);
        setupResultClicks();



        // The From suggestion container starts hidden and takes the same background colour as the
        // results.
        fromContainer=(FrameLayout)view.findViewById(R.id.edittext_from);
        fromContainer.setBackgroundColor(backgroundColor);
        fromContainer.setVisibility(View.GONE);
        fromList=(RecyclerView) view.findViewById(R.id.editext_from_scrollableview);
        final LinearLayoutManager fromLayoutManager=new org.solovyev.android.views.llm.LinearLayoutManager(getActivity().getBaseContext(), org.solovyev.android.views.llm.LinearLayoutManager.VERTICAL, false);
        fromList.setLayoutManager(fromLayoutManager);
        fromList.addItemDecoration(new org.solovyev.android.views.llm.DividerItemDecoration(getActivity().getBaseContext(),null));
        fromList.setHasFixedSize(true);
        setupFromList();


        toContainer=(FrameLayout)view.findViewById(R.id.edittext_to);
        toContainer.setBackgroundColor(backgroundColor);
        toContainer.setVisibility(View.GONE);
        toList=(RecyclerView) view.findViewById(R.id.editext_to_scrollableview);
        final LinearLayoutManager toLayoutManager=new org.solovyev.android.views.llm.LinearLayoutManager(getActivity().getBaseContext(), org.solovyev.android.views.llm.LinearLayoutManager.VERTICAL, false);
        toList.setLayoutManager(toLayoutManager);
        toList.addItemDecoration(new org.solovyev.android.views.llm.DividerItemDecoration(getActivity().getBaseContext(),null));
        toList.setHasFixedSize(true);
        setupToList();

        List<String> subStrings  = new ArrayList<>();
        for(int i=0;i< Presets.VALUES.length;i++)
        {
            subStrings.add(Presets.VALUES[i]);
        }

        // The time button opens the picker. It is shown once both ends are set and hidden when
        // either field is cleared.
        timeFab = (FloatingActionButton) view.findViewById(R.id.myFAB);
        timeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        // Opens the network dialog, with this fragment as target and request code 3, the same code
        // as the To map dialog, so any "location" it returns fills the To side.
        trainFab = (FloatingActionButton) view.findViewById(R.id.fabTrain);
        trainFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                android.support.v4.app.Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("TrainNetwork");
                if (prev != null)
                    ft.remove(prev);
                ft.addToBackStack(null);
                TabbedDialogFragment newFragment = new TabbedDialogFragment();
                if (targetFragment != null)
                    newFragment.setTargetFragment(targetFragment, 3);
                else {
                    Toast.makeText(getActivity(), "fragmenttemp null", Toast.LENGTH_LONG);
                }
                newFragment.show(getFragmentManager().beginTransaction(), "TrainNetwork");
            }
        });

        // The back key pressed while the keyboard has input reaches this listener first. Only the
        // release runs the handler, and returning true marks the key as handled.
        fromText = (EditTextBackEvent) view.findViewById(R.id.custombar_text);
        fromText.setKeyImeChangeListener(new EditTextBackEvent.KeyImeChangeListener() {
            @Override
            public boolean handleKeyPreIme(int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
onFromBackKey(fromText);

                }

                return true;
            }
        });
        fromText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        toText = (EditTextBackEvent) view.findViewById(R.id.to_custombar_text);
        toText.setKeyImeChangeListener(new EditTextBackEvent.KeyImeChangeListener() {
            @Override
            public boolean handleKeyPreIme(int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                    // The To field's back key also goes to onFromBackKey, so with no keyboard
                    // detected it becomes an activity back press.
                    onFromBackKey(toText);
                }

                return true;
            }
        });
        toText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Every edit refilters the From suggestions, and the app bar is collapsed before the
        // change is applied.
        fromText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                filterFromStations(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                collapseAppBar();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clears the From field and its label and hides the time button and the results, so an old
        // result is not shown for a half-entered route.
        fromMicWrapper = view.findViewById(R.id.custombar_mic_wrapper);
        fromMicWrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                fromText.setText("");
                setFromStation("");
                fromText.requestFocus();
                fromContainer.setVisibility(View.GONE);
                if (timeFab != null) {
                    timeFab.setVisibility(View.GONE);
                }
                if (resultView != null)
                    resultView.setVisibility(View.GONE);
                onToBackKey(fromText);
            }
        });

        // On ACTION_DOWN this clears the From field and label and hides the time button and
        // results. Returning true consumes every touch event on the wrapper.
        fromMicWrapper.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fromText.requestFocus();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fromText.setText("");
                    setFromStation("");
                    if (timeFab != null) {
                        timeFab.setVisibility(View.GONE);
                    }
                    onToBackKey(fromText);
                    if (resultView != null) {
                        resultView.setVisibility(View.GONE);
                    }

                }
                return true;
            }
        });


        // Returning true consumes the touch, so the field's own touch handling does not run. Focus
        // is requested here instead, and the keyboard toggle runs on ACTION_DOWN through
        // onToBackKey.
        fromText.setOnTouchListener(new RelativeLayout.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                fromText.requestFocus();
                collapseAppBar();
                fromMicWrapper.setVisibility(View.VISIBLE);
                swapFab.setVisibility(View.GONE);
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    onToBackKey(fromText);
                }
                return true;
            }
        });

        toText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                filterToStations(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                collapseAppBar();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        toMicWrapper = view.findViewById(R.id.to_custombar_mic_wrapper);
        toMicWrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                toText.setText("");
                setToStation("");
                toText.requestFocus();
                toContainer.setVisibility(View.GONE);
                if (timeFab != null) {
                    timeFab.setVisibility(View.GONE);
                }
                if (resultView != null)
                    resultView.setVisibility(View.GONE);
                onToBackKey(toText);
            }
        });

        toMicWrapper.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toText.requestFocus();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toText.setText("");
                    setToStation("");
                    if (timeFab != null) {
                        timeFab.setVisibility(View.GONE);
                    }
                    if (resultView != null) {
                        resultView.setVisibility(View.GONE);
                    }
                    onToBackKey(toText);
                }
                return true;
            }
        });


        toText.setOnTouchListener(new RelativeLayout.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                toText.requestFocus();
                collapseAppBar();
                toMicWrapper.setVisibility(View.VISIBLE);
                swapFab.setVisibility(View.GONE);
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    onToBackKey(toText);
                }
                return true;
            }
        });

        return view;

    }
    @Override
    public void onResume()
    {
        super.onResume();



        // After a resume, the time button is shown again when both fields have text.
        if(toText!=null && fromText!=null)
        {
            String to = toText.getText().toString();
            String from = fromText.getText().toString();
            if (to != null && to != null && to.compareToIgnoreCase("") != 0 && from.compareToIgnoreCase("") != 0) {
                if (timeFab != null) {
                    try {
                        timeFab.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Routes dialog results by request code. Codes 2 and 3 expect a "label#name" extra under
     * "location", and code 99 is the time picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {


        if (resultCode == Activity.RESULT_OK) {
            // Any other result code is ignored. Code 2 fills the From side and code 3 fills the
            // To side.
            if (requestCode == 2)
            {
                String location = data.getStringExtra("location");
                if (location != null) {
                    applyFromSelection(location);
                }

            }
            else if (requestCode == 3) {
                String location = data.getStringExtra("location");
                if (location != null) {
                    applyToSelection(location);
                }
            }
            else if (requestCode == 99)
            {
                android.support.v4.app.FragmentActivity activity=getActivity();
                currentHour = 0;
                try {
                    if(activity instanceof MainActivity)
                    {
                        // The value returned by MainActivity.getSelectedTab() is used as the hour.
                        // Any other activity, or an exception, leaves it at 0.
                        currentHour = ((MainActivity) activity).getSelectedTab();
                    }
                } catch (Exception e) {
                }
                // The hour becomes a time in the hours*100 form. For example, hour 7 gives 700, so
                // the list scrolls to the first timing with a sort key of at least 700.
                loadTrains(getFromStation(), getToStation(), currentHour*100);
            }


        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Built here and reused by showResults to scroll. Until this runs, showResults skips
        // scrolling.
        layoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        if(loading)
            progressBackground.setVisibility(View.VISIBLE);
        // Retained results from before recreation are shown again without a new load.
        if(results!=null) {
            listAdapter = new TrainAdapter(getActivity().getApplicationContext(), results);
            resultView.setAdapter(listAdapter);
            if(layoutManager!=null)
                resultView.setLayoutManager(layoutManager);
            trainBackground.setVisibility(View.VISIBLE);
        }

    }
    public void loadTrains(String origin, String dest, int time)
    {
        // While a load is running, new requests are dropped, not queued. The flag is set by
        // onLoadStart() from onPreExecute and cleared by onLoadEnd() from showResults.
        if(!loading) {
            // AsyncTask.execute calls onPreExecute on this thread before it returns, so loading is
            // already true if loadTrains is called again right away.
            TrainLoadTask trainLoadTask = new TrainLoadTask(this);
            trainLoadTask.execute(new String[]{origin, dest, Integer.toString(time)});
        }

    }
    /**
     * Callback from showResults on the UI thread. Clearing loading here lets the next loadTrains
     * call start a task.
     */
    @Override
    public void onLoadEnd()
    {
        progressBackground.setVisibility(View.GONE);
        loaded=true;
        trainBackground.setVisibility(View.VISIBLE);
        loading=false;
    }
    /**
     * Callback from onPreExecute. Setting loading here is what makes loadTrains drop new requests.
     */
    @Override
    public void onLoadStart()
    {
        loading=true;
        loaded=false;
        trainBackground.setVisibility(View.GONE);
        progressBackground.setVisibility(View.VISIBLE);
    }
    /**
     * Raw-typed AsyncTask. doInBackground queries the timings off the UI thread, and onPostExecute
     * shows them on it. Its parameters are origin label, destination label and time as a string,
     * in that order.
     */
    private  class TrainLoadTask extends AsyncTask
    {
        /**
         * Requested time from params[2]. It is used only to choose the scroll position and is
         * never sent to the query.
         */
        private int time;
        public TrainLoadTask(Callback callback)
        {
            listener=callback;
        }
        int position=0;
        /**
         * Runs on the worker thread. Its result is also stored in the fragment's results field so
         * that a recreated view can show it.
         */
        protected List<Object> queryTrains(String... params)
        {
            BusDataLoader dataLoader=new BusDataLoader(appContext);
            String from=params[0];
            String to=params[1];
            // Only the two labels and 0 are passed to getTimings. The requested time does not
            // narrow the query.
            results=dataLoader.getTimings(from,to,0);
            time=Integer.parseInt(params[2]);
            return results;
        }
        /**
         * Runs on the UI thread with the query result. It swaps in a new adapter, scrolls to the
         * requested time, and restores the swap button and the mic wrappers' hidden state.
         */
        protected void showResults(List<Object> result)
        {
            super.onPostExecute(result);
            // position of the first timing at or after the requested time
            int startPosition=0;
            // startPosition counts the rows, route headers included, that come before the first
            // TrainTiming whose sort key is at or after the requested time. For example, a header
            // and keys 600, 900 and 1300 with time 1000 give 3. If no key reaches the time, the
            // result is the row count, which the layout manager ignores.
            for(Object obj:result)
            {
                if(obj instanceof TrainTiming) {
                    TrainTiming timing = (TrainTiming) obj;
                    if (timing.getSortKey() >= time) {
                        break;
                    }
                }
                startPosition++;
            }
            // appContext is used here so that building the adapter does not need the activity.
            listAdapter=new TrainAdapter(appContext,result);
            resultView.setAdapter(listAdapter);
            if(layoutManager!=null) {
                resultView.setLayoutManager(layoutManager);
                layoutManager.scrollToPosition(startPosition);
            }
            if(resultView!=null)
                resultView.setVisibility(View.VISIBLE);
            progressBackground.setVisibility(View.GONE);
            // swapFab appears only after a finished load, so a swap always has a loaded route to
            // exchange.
            swapFab.setVisibility(View.VISIBLE);
            fromMicWrapper.setVisibility(View.GONE);
            toMicWrapper.setVisibility(View.GONE);
            // onLoadEnd() marks the load as finished. It clears loading, so the next loadTrains call
            // is accepted again.
            listener.onLoadEnd();
        }
        /**
         * Reached only through onProgressUpdate, and it only calls the base class.
         */
        protected void updateProgress(Integer... progress)
        {
            super.onProgressUpdate(progress);

        }
        /**
         * The fragment passed in, which receives the onLoadStart and onLoadEnd calls.
         */
        private final Callback listener;
        @Override
        protected Object doInBackground(Object[] params)
        {
            // loadTrains passes a String[] to the Object... parameter, and Java hands that array
            // over as-is, so the cast to String[] holds.
            return queryTrains((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // The value returned by queryTrains comes back here as Object and is cast back to the
            // list it was.
            showResults((List<Object>) result);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The overlay is shown before onLoadStart, which also hides the old result background.
            progressBackground.setVisibility(View.VISIBLE);
            // onLoadStart() marks a load as started: it sets loading, hides the result background
            // and shows the progress overlay.
            listener.onLoadStart();
        }

        @Override
        protected void onProgressUpdate(Object[] values)
        {
            updateProgress((Integer[]) values);
        }
    }

}

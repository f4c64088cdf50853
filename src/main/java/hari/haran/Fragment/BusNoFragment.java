/*
 * Runs a bus search screen. A text box filters the app-wide bus list into a dropdown, six category
 * buttons fill a second list from the application's GlobalVariables, and a location dialog can
 * hand back a bus number. Picking a bus from any of these calls searchBus, which runs FetchBusTask
 * off the main thread. The task reports back through onLoadStart and onLoadEnd, which flip the
 * loading flag and swap the progress frame with the route frame. The fetched route fills busList
 * with the bus followed by its stops, and tapping a row opens BusActivity or StageActivity.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import hari.haran.Activity.BusActivity;
import hari.haran.Activity.StageActivity;
import hari.haran.Classes.EditTextBackEvent;
import hari.haran.Classes.Presets;
import hari.haran.Classes.Station;
import hari.haran.Classes.TrainInfo;
import hari.haran.R;
import hari.haran.RecyclerItemClickListener;
import hari.haran.Utils.Callback;
import hari.haran.Utils.GlobalVariables;
import hari.haran.adapter.BusListAdapter;
import hari.haran.adapter.BusRouteAdapter;
import hari.haran.data.BusDataLoader;

import java.util.ArrayList;
import java.util.List;

import org.solovyev.android.views.llm.DividerItemDecoration;
import org.solovyev.android.views.llm.LinearLayoutManager;

/**
 * A fragment to handle the bus information loading routines
 */
public class BusNoFragment extends Fragment implements Callback {

    /**
     * Rows of the current route: index 0 is the fetched TrainInfo and the rest are Station
     * objects. They are kept on the fragment so onActivityCreated can put them back into busList
     * after the view is recreated.
     */
    List<Object> busItems;
    BusRouteAdapter busAdapter;
    RecyclerView busList;
    FrameLayout busFrame;
    /**
     * Shallow copy of the application's full bus list, scanned by filterBuses on every keystroke.
     * Stays null if GlobalVariables still has no list after loadData.
     */
    ArrayList<TrainInfo> buses;
    ArrayList<TrainInfo> cachedBuses;
    FrameLayout progressFrame;
    private AppBarLayout appBar;
    Fragment targetFragment;
    /**
     * True from onLoadStart until onLoadEnd. searchBus drops requests while it is set, and
     * onCreateView and onActivityCreated read it to show the progress frame again on a recreated
     * view.
     */
    private boolean loading = false;
    RelativeLayout returnWrapper;
    private EditTextBackEvent searchText;
    RecyclerView searchList;
    FrameLayout searchFrame;
    RecyclerView radioList;
    FrameLayout radioFrame;
    LinearLayout acButton, smallButton, deluxeButton, ordinaryButton;
    LinearLayout nonStopButton, expressButton;
    private boolean loaded = false;
    /**
     * Painted onto searchFrame and radioFrame in onCreateView. Stays 0 when the fragment is built
     * through the no-argument constructor.
     */
    int backgroundColor;
    /**
     * Found in the activity's layout, not in this fragment's view. showKeyboard reveals it and
     * hideKeyboard hides it.
     */
    LinearLayout adLayout;

    public BusNoFragment()
    {

    }

    /**
     * Only stores the colour; the views that use it are not created until onCreateView.
     */
    @SuppressLint("ValidFragment")
    public BusNoFragment(int backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }


    /**
     * Filter buses based on string
     *
     * @param needle Needle string
     */
    private void filterBuses(CharSequence needle) {
        // The needle is lowercased once here, and each word of a bus name is lowercased in the
        // loop, so matching ignores case on both sides.
        String text = needle.toString().toLowerCase();
        Log.v("ONTEXTCHANGE", text);
        // Visibility follows the box's current text rather than the needle; the two are the same
        // when the TextWatcher calls this. An empty box hides the dropdown.
        if (searchText.getText().toString().compareToIgnoreCase("") == 0)
            searchFrame.setVisibility(View.GONE);
        else
            searchFrame.setVisibility(View.VISIBLE);

        ArrayList<TrainInfo> matchingBuses = new ArrayList<>();
        for (TrainInfo bus : buses) {
            Log.v("ONTEXTCHANGEFOR", text + " " + bus.getName());
            String[] words = null;

            // Looking at the beginning of every space separated word,
            // or at the whole bus number when the needle has a space
            if (text.contains(" ")) {
                // Example: needle "12" against the name "Route 12A" splits into "Route" and "12A"
                // and matches on "12a". Needle "12 a" must prefix the whole name, so "12A Express"
                // fails but "12 A Express" matches.
                words = new String[1];
                words[0] = bus.getName();
            } else {
                words = bus.getName().split(" ");

            }
            try {
                for (String word : words) {
                    Log.v("SPLITSPACE", word);
                    if (word.toLowerCase().startsWith(text)) {
                        Log.v("ONTEXTCHANGEIF", text + " " + bus.getName());
                        matchingBuses.add(bus);
                        // Stopping at the first matching word keeps a bus from being added twice
                        // when several of its words match.
                        break;
                    }
                }
            } catch (Exception e) {
                Log.i("Filter", e.getMessage());

            }
        }
        // A fresh adapter is set on each call, so the dropdown always shows the latest matches. An
        // empty match list leaves the dropdown blank but still visible while the box has text.
        BusListAdapter adapter = new BusListAdapter(getActivity().getApplicationContext(), R.layout.search_item, matchingBuses);
        searchList.setAdapter(adapter);

    }

    private void setupRadioList() {
        radioList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TrainInfo item = ((BusListAdapter) radioList.getAdapter()).getRoute(position);
                // The two trailing spaces make the TextWatcher match against whole names, because
                // the needle then contains a space. trim removes them before the fetch.
                searchText.setText(item.getName() + "  ");
                String busNo = item.getName();

                // To avoid spaces in goto text
                busNo = busNo.trim();
                searchBus(busNo);
                // Both frames are hidden after setText, because setText runs filterBuses, which
                // shows searchFrame for any non-empty text.
                radioFrame.setVisibility(View.GONE);
                searchFrame.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Toggle the keyboard and show the ad layout if it is hidden
     *
     * @param searchText Object to handle context for keyboard
     */
    private void showKeyboard(EditText searchText) {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open, so
        // calling this while the keyboard is up closes it.
        inputManager.toggleSoftInput(0, 0);

        if (adLayout.getVisibility() == View.GONE)
            adLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Collapse the app bar and set its background color
     */
    private void collapseAppBar() {
        // The app bar is looked up in the activity on every call. beforeTextChanged calls this, so
        // any edit collapses the bar, including text set from code.
        appBar = (AppBarLayout) getActivity().findViewById(R.id.appbar);
        if (appBar != null)
            appBar.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.my_primary));
        appBar.setExpanded(false);

    }


    private void hideKeyboard(EditText searchText) {
        // The ad layout is hidden before the toggle, the reverse of showKeyboard, which reveals
        // it.
        adLayout.setVisibility(View.GONE);
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, 0);
    }

    /**
     * Each category method follows the same steps. It shows radioFrame and reads that category's
     * list from GlobalVariables. If the list is null it calls loadData once and reads it again,
     * then sets a fresh adapter on radioList. An exception is only logged, and radioFrame stays
     * visible with its previous adapter.
     */
    private void showSmallBuses() {
        try {
            radioFrame.setVisibility(View.VISIBLE);
            ArrayList<TrainInfo> smallBuses = ((GlobalVariables) getActivity().getApplication()).getSmallBuses();

            // Load the bus lists if they are not loaded yet
            if (smallBuses == null) {
                ((GlobalVariables) getActivity().getApplication()).loadData();
                smallBuses = 	((GlobalVariables) getActivity().getApplication()).getSmallBuses();

            }

            BusListAdapter adapter = new BusListAdapter(getActivity().getApplicationContext(), R.layout.search_item, smallBuses);
            radioList.setAdapter(adapter);
        } catch (Exception e) {
            Log.v("STAGEFRAGMENT", e.getMessage());
        }

    }

    /**
     * Same steps as showSmallBuses, using the non-stop list.
     */
    private void showNonStopBuses() {
        try {
            radioFrame.setVisibility(View.VISIBLE);
            ArrayList<TrainInfo> nonStopBuses = ((GlobalVariables) getActivity().getApplication()).getNonStopBuses();

            // Load the bus lists if they are not loaded yet
            if (nonStopBuses == null) {
                ((GlobalVariables) getActivity().getApplication()).loadData();
                nonStopBuses = 	((GlobalVariables) getActivity().getApplication()).getNonStopBuses();

            }

            BusListAdapter adapter = new BusListAdapter(getActivity().getApplicationContext(), R.layout.search_item, nonStopBuses);
            radioList.setAdapter(adapter);
        } catch (Exception e) {
            Log.v("STAGEFRAGMENT", e.getMessage());
        }

    }

    /**
     * Same steps as showSmallBuses, using the AC list.
     */
    private void showAcBuses() {
        try {
            radioFrame.setVisibility(View.VISIBLE);
            ArrayList<TrainInfo> acBuses = ((GlobalVariables) getActivity().getApplication()).getAcBuses();

            // Load the bus lists if they are not loaded yet
            if (acBuses == null) {
                ((GlobalVariables) getActivity().getApplication()).loadData();
                acBuses = 	((GlobalVariables) getActivity().getApplication()).getAcBuses();

            }

            BusListAdapter adapter = new BusListAdapter(getActivity().getApplicationContext(), R.layout.search_item, acBuses);
            radioList.setAdapter(adapter);
        } catch (Exception e) {
            Log.v("STAGEFRAGMENT", e.getMessage());
        }

    }

    /**
     * Same steps as showSmallBuses, using the deluxe list.
     */
    private void showDeluxeBuses() {
        try {
            radioFrame.setVisibility(View.VISIBLE);
            ArrayList<TrainInfo> deluxeBuses = ((GlobalVariables) getActivity().getApplication()).getDeluxeBuses();

            // Load the bus lists if they are not loaded yet
            if (deluxeBuses == null) {
                ((GlobalVariables) getActivity().getApplication()).loadData();
                deluxeBuses = 	((GlobalVariables) getActivity().getApplication()).getDeluxeBuses();

            }

            BusListAdapter adapter = new BusListAdapter(getActivity().getApplicationContext(), R.layout.search_item, deluxeBuses);
            radioList.setAdapter(adapter);
        } catch (Exception e) {
            Log.v("STAGEFRAGMENT", e.getMessage());
        }

    }


    /**
     * Same steps as showSmallBuses, using the express list.
     */
    private void showExpressBuses() {
        try {
            radioFrame.setVisibility(View.VISIBLE);
            ArrayList<TrainInfo> expressBuses = ((GlobalVariables) getActivity().getApplication()).getExpressBuses();

            // Load the bus lists if they are not loaded yet
            if (expressBuses == null) {
                ((GlobalVariables) getActivity().getApplication()).loadData();
                expressBuses = 	((GlobalVariables) getActivity().getApplication()).getExpressBuses();

            }

            BusListAdapter adapter = new BusListAdapter(getActivity().getApplicationContext(), R.layout.search_item, expressBuses);
            radioList.setAdapter(adapter);
        } catch (Exception e) {
            Log.v("STAGEFRAGMENT", e.getMessage());
        }

    }

    /**
     * Same steps as showSmallBuses, using the ordinary list.
     */
    private void showOrdinaryBuses() {
        try {
            radioFrame.setVisibility(View.VISIBLE);
            ArrayList<TrainInfo> ordinaryBuses = ((GlobalVariables) getActivity().getApplication()).getOrdinaryBuses();

            // Load the bus lists if they are not loaded yet
            if (ordinaryBuses == null) {
                ((GlobalVariables) getActivity().getApplication()).loadData();
                ordinaryBuses = 	((GlobalVariables) getActivity().getApplication()).getOrdinaryBuses();

            }

            BusListAdapter adapter = new BusListAdapter(getActivity().getApplicationContext(), R.layout.search_item, ordinaryBuses);
            radioList.setAdapter(adapter);
        } catch (Exception e) {
            Log.v("STAGEFRAGMENT", e.getMessage());
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, so busItems and loading outlive
        // the view and are applied again in onCreateView and onActivityCreated.
        setRetainInstance(true);
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        Log.v("MARKERCOLOR", result + " -1");

        if(result == Activity.RESULT_OK)
        {
            String location = data.getStringExtra("location");
            // Request code 5 is the one the location dialog is given in onCreateView. Example:
            // location " 12 " puts " 12  " in the box and fetches "12". A location of "  " trims
            // to empty, so the box is only refocused.
            if(location != null && requestCode==5)
            {
                searchText.setText(location + " ");
                // Hidden after setText, since the TextWatcher has just shown it for the non-empty
                // text.
                searchFrame.setVisibility(View.GONE);
                String busNo = location.trim();
                if(busNo != null && busNo.compareToIgnoreCase("")!=0 && busNo.compareToIgnoreCase(" ")!=0)
                    searchBus(busNo);
                else
                    searchText.requestFocus();

            }

        }else if(result == Activity.RESULT_CANCELED)
        {
            Log.v("MARKERCOLOR", "CANCELLED");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_bus, container, false);

        progressFrame = (FrameLayout) rootView.findViewById(R.id.bg_progessbar);
        // A retained instance may still be mid-fetch when its view is rebuilt, so the progress
        // frame is restored from loading.
        if (loading)
            progressFrame.setVisibility(View.VISIBLE);
        else
            progressFrame.setVisibility(View.GONE);


        // Kept in a field so the click listener below can name this fragment as the dialog's
        // target.
        targetFragment = this;
        returnWrapper = (RelativeLayout) rootView.findViewById(R.id.custombar_return_wrapper);
        returnWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LocationDialogFragment under the tag "bus" with this fragment as target
                // and request code 5, so its result arrives in onActivityResult.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("bus");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // Create and show the dialog.
                LocationDialogFragment newFragment = new LocationDialogFragment();
                if (targetFragment != null)
                    newFragment.setTargetFragment(targetFragment, 5);
                else
                    Toast.makeText(getActivity(), "fragmenttemp null", Toast.LENGTH_LONG);
                newFragment.show(getFragmentManager().beginTransaction(), "bus");
            }
        });

        searchFrame = (FrameLayout) rootView.findViewById(R.id.dummyfrag_bg);
        searchFrame.setBackgroundColor(backgroundColor);
        searchFrame.setVisibility(View.GONE);

        searchList  = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);
        // Each of the three lists gets its own vertical layout manager and divider decoration,
        // because a layout manager can be attached to only one RecyclerView.
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(this.getActivity().getBaseContext(), LinearLayoutManager.VERTICAL, false);
        searchList.setLayoutManager(searchLayoutManager);
        searchList.addItemDecoration(new DividerItemDecoration(this.getActivity().getBaseContext(), null));
        searchList.setHasFixedSize(true);

        busFrame = (FrameLayout) rootView.findViewById(R.id.busfrag_bg);
        busList  = (RecyclerView) rootView.findViewById(R.id.busfrag_scrollableview);
        LinearLayoutManager busLayoutManager = new LinearLayoutManager(this.getActivity().getBaseContext(), LinearLayoutManager.VERTICAL, false);
        busList.setLayoutManager(busLayoutManager);
        busList.addItemDecoration(new DividerItemDecoration(this.getActivity().getBaseContext(), null));
        busList.setHasFixedSize(true);
        // Only the click handling is attached here. busList gets its adapter later, from
        // FetchBusTask or onActivityCreated.
        setupBusClicks();

        adLayout = (LinearLayout) getActivity().findViewById(R.id.adlinear);
        setupSearchClicks();

        radioFrame = (FrameLayout) rootView.findViewById(R.id.fr_radiorecyclerview);
        radioFrame.setBackgroundColor(backgroundColor);
        radioFrame.setVisibility(View.GONE);

        radioList = (RecyclerView) rootView.findViewById(R.id.radiorecyclerview);
        LinearLayoutManager radioLayoutManager = new LinearLayoutManager(this.getActivity().getBaseContext(), LinearLayoutManager.VERTICAL, false);
        radioList.setLayoutManager(radioLayoutManager);
        radioList.addItemDecoration(new DividerItemDecoration(this.getActivity().getBaseContext(), null));
        radioList.setHasFixedSize(true);
        setupRadioList();
        // Falls back to loadData when the application holds no list yet. The list is then cloned
        // so filtering works on its own copy.
        cachedBuses = ((GlobalVariables) getActivity().getApplication()).getAllBuses();

        if (cachedBuses == null) {
            ((GlobalVariables) getActivity().getApplication()).loadData();
            cachedBuses =	((GlobalVariables) getActivity().getApplication()).getAllBuses();

        }
        if (cachedBuses != null)
            buses = (ArrayList<TrainInfo>) cachedBuses.clone();

        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < Presets.VALUES.length; i++)
            items.add(Presets.VALUES[i]);
        searchText = (EditTextBackEvent) rootView.findViewById(R.id.custombar_text);
        searchText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        searchText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filters on every change, including text set from code by the click handlers and
                // onActivityResult.
                filterBuses(s);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each change, so the app bar collapses as soon as typing or
                // programmatic text starts.
                collapseAppBar();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        View clearButton = rootView.findViewById(R.id.custombar_mic_wrapper);

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text runs filterBuses with an empty needle, which also hides
                // searchFrame.
                searchText.setText("");
                searchFrame.setVisibility(View.GONE);
                radioFrame.setVisibility(View.GONE);
                searchText.requestFocus();

                if(busList!=null)
                    busList.setVisibility(View.GONE);
                handleKeyboardToggle(searchText);
            }
        });

        // Consumes every touch by returning true and hides radioFrame on any event. Only
        // ACTION_DOWN clears the box, refocuses it, hides busList and toggles the keyboard.
        clearButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                radioFrame.setVisibility(View.GONE);
                if (action == MotionEvent.ACTION_DOWN) {
                    searchText.setText("");
                    searchText.requestFocus();

                    if(busList!=null)
                        busList.setVisibility(View.GONE);

                    handleKeyboardToggle(searchText);
                }
                return true;
            }
        });

        // Returning true means the EditText's own touch handling does not run. The keyboard is
        // toggled through handleKeyboardToggle on ACTION_DOWN instead.
        searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                collapseAppBar();
                radioFrame.setVisibility(View.GONE);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {

                    handleKeyboardToggle(searchText);
                }
                return true;
            }
        });

        searchText.setKeyImeChangeListener(new EditTextBackEvent.KeyImeChangeListener() {
            @Override
            public boolean handleKeyPreIme(int keyCode, KeyEvent event) {
                // Only a released Back key is acted on, but returning true consumes every key seen
                // before the IME, press and release alike.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    handleBackKey(searchText);
                }
                return true;
            }
        });

        // Each of the six category buttons fills radioList with its own list through the matching
        // show method.
        acButton = (LinearLayout) rootView.findViewById(R.id.radio_ac);
        acButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAcBuses();

            }

        });

        smallButton = (LinearLayout) rootView.findViewById(R.id.radio_small);
        smallButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSmallBuses();

            }

        });


        deluxeButton = (LinearLayout) rootView.findViewById(R.id.radio_dlx);
        deluxeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDeluxeBuses();

            }

        });

        nonStopButton = (LinearLayout) rootView.findViewById(R.id.radio_ns);
        nonStopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showNonStopBuses();

            }

        });

        ordinaryButton = (LinearLayout) rootView.findViewById(R.id.radio_ord);
        ordinaryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showOrdinaryBuses();

            }

        });


        expressButton = (LinearLayout) rootView.findViewById(R.id.radio_xprs);
        expressButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExpressBuses();

            }

        });





        return rootView;
    }

    /**
     * Handle clicks on the filtered search results
     */
    private void setupSearchClicks() {

        searchList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getRoute reads from the adapter that filterBuses set last, so position indexes
                // the current match list.
                TrainInfo item = ((BusListAdapter) searchList.getAdapter()).getRoute(position);
                searchText.setText(item.getName());
                String busNo = item.getName().trim();

                // To avoid spaces in goto text
                if (busNo == null || busNo.compareToIgnoreCase("") == 0 || busNo.compareToIgnoreCase(" ") == 0) {
                    searchText.requestFocus();
                } else
                    searchBus(busNo);

                // Hidden after setText, because the TextWatcher has just shown the dropdown for
                // the selected name.
                searchFrame.setVisibility(View.GONE);
                showKeyboard(searchText);
            }
        }));

    }


    private void setupBusClicks() {
        busList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // busItems mixes one TrainInfo with Station rows, so the row's type decides which
                // activity opens.
                Object item = ((BusRouteAdapter) busList.getAdapter()).getItem(position);
                String clicked = "error";

                if (item instanceof TrainInfo) {
                    clicked = ((TrainInfo) item).getName();
                    Intent intent = new Intent(getActivity().getApplicationContext(), BusActivity.class);
                    intent.putExtra("BusNo", clicked);
                    startActivity(intent);

                } else if (item instanceof Station) {
                    clicked = ((Station) item).getLabel();
                    Intent intent = new Intent(getActivity().getApplicationContext(), StageActivity.class);
                    // StageActivity receives the station's label, not its display name.
                    intent.putExtra("StageId", clicked);
                    startActivity(intent);

                }

                Log.v("BUSACTIVITYVALUE", "CLICKED" + clicked);
            }
        }));
    }


    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onPause() {
        Log.e("DEBUG", "OnPause of BusNoFragment");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.e("DEBUG", "onResume of BusNoFragment");
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

                if (loading)
                {
                    progressFrame.setVisibility(View.VISIBLE);
                }

                // Restores the last fetched route onto the recreated busList; busItems is null
                // until a first fetch completes.
                if (busItems != null) {
                    busAdapter = new BusRouteAdapter(getActivity().getApplicationContext(), busItems);
                    busList.setAdapter(busAdapter);
                    busFrame.setVisibility(View.VISIBLE);
                }

    }


    public void searchBus(String bus) {
        if (!loading) {
            // execute runs onPreExecute on this thread before returning, and onPreExecute sets
            // loading through onLoadStart, so a second call made right after is already dropped.
            new FetchBusTask(this).execute(bus);
        }
    }

    /**
     * Custom AsyncTask to load bus routes
     */
    private class FetchBusTask extends AsyncTask<String, Integer, TrainInfo> {
        private final Callback callback;
        // Taken on the main thread when the task is made: once the user has left the screen,
        // getActivity() is null in doInBackground and onPostExecute.
        private final Context appContext = getActivity().getApplicationContext();

        public FetchBusTask(Callback callback) {
            this.callback = callback;
        }

        protected TrainInfo doInBackground(String... busNos) {
            // Connect to the bus loader class
            BusDataLoader loader = new BusDataLoader(appContext);
            // Only the first argument is used; searchBus always passes exactly one.
            return loader.loadBus(busNos[0], "dummy");
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        protected void onPostExecute(TrainInfo bus) {
            super.onPostExecute(bus);
            // A new list replaces the previous route, so rows never accumulate across searches.
            busItems = new ArrayList<>();
            busItems.add(bus);
            for (Station station : bus.getStations()) {
                String name = station.getName();

                // Break the loop if empty name is obtained
                if (name.compareToIgnoreCase("") == 0 || name.compareToIgnoreCase(" ") == 0) {
                    break;
                }
                // Each kept stop is copied into a new Station with the same label, name and city,
                // tagged with 'B'.
                busItems.add(new Station(station.getLabel(), name, station.getCity(), 'B'));
            }

            // Built with appContext rather than getActivity(), which may be null by the time the
            // result arrives.
            busAdapter = new BusRouteAdapter(appContext, busItems);

            // Present them on the UI
            busList.setAdapter(busAdapter);
            if (busList != null)
                busList.setVisibility(View.VISIBLE);

            progressFrame.setVisibility(View.GONE);
            // onLoadEnd() is the end-of-load signal. It clears loading so the next searchBus can
            // start a fetch, and it shows the route frame again.
            callback.onLoadEnd();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Do something before the task executes.
            progressFrame.setVisibility(View.VISIBLE);
            // onLoadStart() marks the load as started here. It sets loading, so searchBus drops
            // further requests, and it swaps the route frame for the progress frame before
            // doInBackground runs.
            callback.onLoadStart();
        }
    }

    @Override
    public void onLoadEnd() {
        progressFrame.setVisibility(View.GONE);
        loaded = true;
        busFrame.setVisibility(View.VISIBLE);
        loading = false;
    }

    @Override
    public void onLoadStart() {
        // Runs from onPreExecute on the main thread, so loading is already true when execute
        // returns.
        loading = true;
        loaded = false;
        busFrame.setVisibility(View.GONE);
        progressFrame.setVisibility(View.VISIBLE);

    }

    /**
     * Toggle keyboard visibility
     */
    public void handleKeyboardToggle(EditText editText) {
        //  Find the root of the bus activity that will be used calculate screen height
        final View activityRootView = getActivity().findViewById(R.id.toplinear);

        // To get the height and width of the view
        final Rect visibleFrame = new Rect();

        //  Grab the view's visible areas dimensions and store them in visibleFrame
        activityRootView.getWindowVisibleDisplayFrame(visibleFrame);

        // Find the view height of root view
        int heightDiff = activityRootView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
        // Example: a root height of 1920 and a visible frame from 0 to 1000 give heightDiff 920.
        // That is above 1920 / 4 = 480, so the keyboard counts as shown.
        Log.v("TREEOBSERVER", "" + heightDiff);

        // The keyboard counts as shown when more than a quarter of the screen is covered
        if (heightDiff > activityRootView.getRootView().getHeight() / 4) {
            Log.v("TREEOBSERVER", "GONE");

            // With the keyboard counted as shown, the toggle in showKeyboard closes it and brings
            // the ad layout back. Otherwise hideKeyboard hides the ads and its toggle opens the
            // keyboard.
            showKeyboard(editText);
        } else {
            Log.v("TREEOBSERVER", "VISBLE");

            // Hide the ad layout and toggle the keyboard
            hideKeyboard(editText);
        }
    }

    /**
     * Called when Back is released in the search box. It measures the keyboard the same way as
     * handleKeyboardToggle.
     */
    public void handleBackKey(EditText editText) {

        //  Find the root of the bus activity that will be used calculate screen height
        final View activityRootView = getActivity().findViewById(R.id.toplinear);

        // To get the height and width of the view
        final Rect visibleFrame = new Rect();

        //  Grab the view's visible areas dimensions and store them in visibleFrame
        activityRootView.getWindowVisibleDisplayFrame(visibleFrame);

        // Find the view height of root view
        int heightDiff = activityRootView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
        Log.v("TREEOBSERVER", "" + heightDiff);

        // The keyboard counts as shown when more than a quarter of the screen is covered
        if (heightDiff > activityRootView.getRootView().getHeight() / 4) {
            Log.v("TREEOBSERVER", "GONE");
            // The toggle in showKeyboard closes the open keyboard, and the back press goes no
            // further.
            showKeyboard(editText);
        } else {
            // With no keyboard counted as shown, Back goes to the activity as a normal back press.
            getActivity().onBackPressed();
        }
    }

}

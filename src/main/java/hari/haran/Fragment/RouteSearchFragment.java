/*
 * Lets the user find a stop by typing, by picking from one of three preset lists, or by choosing a
 * place in a map dialog, then runs a background search and lists what it finds. Typing calls
 * filterStations, which fills the suggestion list. A tap on a suggestion, a tap on a preset-list
 * item or a location returned from the dialog calls startSearch or startSearchByType, chosen by
 * the stop's letter. Both searches run as AsyncTasks that report through the Callback methods,
 * which set the loading flag that blocks a second search and swap the progress and result panels.
 * The instance is retained across activity recreation, so onActivityCreated can restore the last
 * results, and a tap on a result opens an activity chosen by the item's class.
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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

import hari.haran.Activity.BusActivity;
import hari.haran.Activity.StageActivity;
import hari.haran.Classes.EditTextBackEvent;
import hari.haran.Classes.Station;
import hari.haran.Classes.TrainDetails;
import hari.haran.Classes.TrainInfo;
import hari.haran.Classes.TrainTiming;
import hari.haran.R;
import hari.haran.RecyclerItemClickListener;
import hari.haran.Utils.Callback;
import hari.haran.Utils.GlobalVariables;
import hari.haran.adapter.StageListAdapter;
import hari.haran.adapter.StopListAdapter;
import hari.haran.data.BusDataLoader;
import hari.haran.data.StageLookup;

import java.util.ArrayList;
import java.util.List;

import org.solovyev.android.views.llm.DividerItemDecoration;
import org.solovyev.android.views.llm.LinearLayoutManager;

public class RouteSearchFragment extends Fragment implements Callback {

    /**
     * Three overlay panels: routeBackground holds the search results, suggestionBackground the
     * matches for typed text, and radioBackground whichever preset list was picked.
     */
    FrameLayout routeBackground, suggestionBackground, radioBackground;
    StageListAdapter resultAdapter;
    RecyclerView routeRecycler, suggestionRecycler, radioRecycler;
    Fragment self;
    /**
     * The fragment's own shallow copy of the application's all-stations list, made in onCreateView
     * and scanned on every keystroke.
     */
    ArrayList<Station> stations;
    FrameLayout progressBackground;
    /**
     * Written by the search tasks on their worker thread and read by onActivityCreated to refill
     * the recycler after the view is rebuilt.
     */
    List<Object> results;
    LinearLayout adLayout;
    /**
     * True from onLoadStart to onLoadEnd; startSearch and startSearchByType do nothing while it is
     * set, so only one search runs at a time.
     */
    private boolean loading = false;
    private boolean loaded = false;
    private EditTextBackEvent searchText;
    private AppBarLayout appBar;
    RelativeLayout returnWrapper;
    LinearLayout radioImp,radioRs,radioPoi;
    /**
     * Used as the fill of the suggestion and preset-list panels; the no-argument constructor
     * leaves it 0, which as an ARGB color is fully transparent.
     */
    int backgroundColor;


    public RouteSearchFragment() {
    }
    @SuppressLint("ValidFragment")
    public RouteSearchFragment(int backgroundColor) {
       this.backgroundColor = backgroundColor;
    }

    /**
     * A query without a space is tested as a prefix of each word of the name and then of the city,
     * so "cen" matches "Chennai Central" through "Central"; a query with a space is tested as a
     * prefix of the whole name or city. Name matches come first, followed by city-only matches.
     */
    private void filterStations(CharSequence sequence) {
        String query = sequence.toString().toLowerCase();
        String[] words;
        // Visibility depends on the field's current text rather than on the sequence passed in,
        // and an empty field hides the suggestion panel.
        if (searchText.getText().toString().compareToIgnoreCase("") == 0) {
            suggestionBackground.setVisibility(View.GONE);
        } else {
            suggestionBackground.setVisibility(View.VISIBLE);
        }
        ArrayList<Station> nameMatches = new ArrayList<Station>();
        ArrayList<Station> cityMatches = new ArrayList<Station>();
        for (Station station : stations) {
            String name = station.getName();
            if (query.contains(" ")) {
                words = new String[1];
                words[0] = station.getName();
            } else {
                words = name.split(" ");
            }
            // The break after the first matching word means each station enters nameMatches at
            // most once during this pass.
            try {
                for (String word : words) {
                    if (word.toLowerCase().startsWith(query)) {
                        nameMatches.add(station);
                        break;
                    }
                }
            } catch (Exception e) {
            }
            String city = station.getCity();
            if (query.contains(" ")) {
                words = new String[1];
                words[0] = station.getCity();
            } else {
                words = city.split(" ");
            }
            try {
                for (String word : words) {
                    if (word.toLowerCase().startsWith(query)) {
                        // A station already matched by name, or already added by city, is not
                        // added a second time, so the merged list has no repeats.
                        if (!nameMatches.contains(station) && !cityMatches.contains(station)) {
                            cityMatches.add(station);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        // Appending the city matches to the name list puts every name match above every city-only
        // match.
        nameMatches.addAll(cityMatches);
        // A new adapter is built on each keystroke instead of updating the old one.
        StopListAdapter suggestionAdapter = new StopListAdapter(getActivity().getApplicationContext(), R.layout.search_item, nameMatches);
        suggestionRecycler.setAdapter(suggestionAdapter);
    }

    /**
     * showImportantList and showRsList work the same way: show the panel, read the list from the
     * Application (cast to GlobalVariables), call loadData once and read again if it was null,
     * then attach an adapter. Any exception is swallowed, which leaves the panel visible with its
     * previous adapter.
     */
    private void showPoiList() {
        try {
            radioBackground.setVisibility(View.VISIBLE);
            ArrayList<Station> poiStations = ((GlobalVariables) getActivity().getApplication()).getPoiStations();
            if (poiStations == null) {
                ((GlobalVariables) getActivity().getApplication()).loadData();
                poiStations = ((GlobalVariables) getActivity().getApplication()).getPoiStations();
            }

            StopListAdapter radioAdapter = new StopListAdapter(getActivity().getApplicationContext(), R.layout.search_item, poiStations);
            radioRecycler.setAdapter(radioAdapter);
        } catch (Exception e) {
        }
    }
    /**
     * toggleSoftInput flips the keyboard's current state and does not force it open.
     * toggleKeyboard calls this method when the keyboard already seems open, so the effect is to
     * close it and bring back the ad row.
     */
    private void showKeyboard(EditText editText){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 0);
        if (adLayout.getVisibility() == View.GONE) {
            adLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ad row is hidden before the toggle; toggleKeyboard calls this when the keyboard seems
     * closed, so the ad stays hidden while the keyboard is open.
     */
    private void hideKeyboard(EditText editText){
        adLayout.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 0);
    }

    private void showImportantList() {
        try {
            radioBackground.setVisibility(View.VISIBLE);
            ArrayList<Station> importantStations = ((GlobalVariables) getActivity().getApplication()).getImportantStations();
            if (importantStations == null) {
                ((GlobalVariables) getActivity().getApplication()).loadData();
                importantStations = ((GlobalVariables) getActivity().getApplication()).getImportantStations();
            }

            StopListAdapter radioAdapter = new StopListAdapter(getActivity().getApplicationContext(), R.layout.search_item, importantStations);
            radioRecycler.setAdapter(radioAdapter);
        } catch (Exception e) {
        }
    }

    private void showRsList() {
        try {
            radioBackground.setVisibility(View.VISIBLE);
            ArrayList<Station> rsStations = ((GlobalVariables) getActivity().getApplication()).getRsStations();
            if (rsStations == null) {
                ((GlobalVariables) getActivity().getApplication()).loadData();
                rsStations = ((GlobalVariables) getActivity().getApplication()).getRsStations();
            }

            StopListAdapter radioAdapter = new StopListAdapter(getActivity().getApplicationContext(), R.layout.search_item, rsStations);
            radioRecycler.setAdapter(radioAdapter);
        } catch (Exception e) {
        }
    }


    /**
     * The app bar is looked up in the activity on every call, and nothing happens when the
     * activity has none.
     */
    private void collapseAppBar() {
        appBar = (AppBarLayout) getActivity().findViewById(R.id.appbar);
        if (appBar != null) {
            appBar.setExpanded(false);
        }
    }

    /**
     * A suggestion tap puts the stop's name in the field, which fires the TextWatcher, filters
     * again and shows the suggestion panel. That is why the panel is hidden last, after the search
     * starts. A label that is blank after trimming returns focus to the field and runs no search;
     * the letter 'T' selects the by-type search.
     */
    private void setupSearchList() {
        suggestionRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Station station = ((StopListAdapter) suggestionRecycler.getAdapter()).getStop(position);
                searchText.setText(station.getName());
                String label = station.getLabel().trim();
                String city = station.getCity();
                String name = station.getName();
                if ((label == null) || (label.compareToIgnoreCase("") == 0) || (label.compareToIgnoreCase(" ") == 0)) {
                    searchText.requestFocus();
                } else {
                    if(station.getLetter() != 'T'){
                        startSearch(label, city, name);
                    }else{
                        startSearchByType(label, city, name,1);
                    }
                }
                showKeyboard(searchText);
                suggestionBackground.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * The two trailing spaces make the query contain a space, so filterStations compares the whole
     * name against text longer than the name. Unlike a suggestion tap, this path has no
     * blank-label check and always calls a search.
     */
    private void setupRadioList() {
        radioRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Station station = ((StopListAdapter) radioRecycler.getAdapter()).getStop(position);
                searchText.setText(station.getName() + "  ");
                suggestionBackground.setVisibility(View.GONE);
                String label = station.getLabel().trim();
                String city = station.getCity();
                String name = station.getName();
                if(station.getLetter() != 'T'){
                    startSearch(label, city, name);
                }else{
                    startSearchByType(label, city, name,1);
                }
                radioBackground.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Each result type maps to a target activity and an extra key: TrainDetails and TrainTiming go
     * to StageActivity under "StageId", TrainInfo goes to BusActivity under "BusNo", and any other
     * item is ignored.
     */
    private void setupRouteList() {
        routeRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Object item = ((StageListAdapter) routeRecycler.getAdapter()).getItem(position);
                Class<?> activityToLaunch;
                String valueToSend;
                String idToSend;
                if (item instanceof TrainDetails) {
                    valueToSend = ((TrainDetails) item).getName();
                    activityToLaunch = StageActivity.class;
                    idToSend = "StageId";
                } else if (item instanceof TrainInfo) {
                    valueToSend = ((TrainInfo) item).getName();
                    activityToLaunch = BusActivity.class;
                    idToSend = "BusNo";
                } else if (item instanceof TrainTiming) {
                    TrainTiming timing = (TrainTiming) item;
                    // Packed as "stage#table#destination". For example, stage Guindy in table MSB_TML
                    // towards TBM gives "Guindy#MSB_TML#TBM".
                    valueToSend = timing.getStationCode() + "#" + timing.getDepartureTime() + "#" + timing.getTerminus();
                    activityToLaunch = StageActivity.class;
                    idToSend = "StageId";
                } else {
                    return;
                }
                // The intent is built from the application context, and startActivity is called on
                // the fragment, so the activity is launched from the fragment's host.
                Intent intent = new Intent(getActivity().getApplicationContext(), activityToLaunch)
                        .putExtra(idToSend, valueToSend);
                startActivity(intent);
            }
        }));

    }

    /**
     * Called from a task's onPreExecute on the main thread, so loading is already set when execute
     * returns, before any second tap can be handled.
     */
    @Override
    public void onLoadStart() {
        this.loading = true;
        loaded = false;
        {
            routeBackground.setVisibility(View.GONE);
            progressBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing loading here is what allows the next search to start; the results panel is shown
     * again.
     */
    @Override
    public void onLoadEnd() {
        progressBackground.setVisibility(View.GONE);
        loaded = true;
        {
            routeBackground.setVisibility(View.VISIBLE);
        }
        loading = false;
    }

    /**
     * heightDiff is the root height minus the visible window height. With a 1920 px root and a
     * 1100 px visible frame it is 820, more than 1920/4 = 480, so the keyboard counts as open and
     * Back closes it through showKeyboard's toggle instead of leaving the screen.
     */
    public void handleBackPress(EditText editText){
        View activityRootView = getActivity().findViewById(R.id.toplinear);
        Rect rect = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(rect);
        int heightDiff = activityRootView.getRootView().getHeight() - (rect.bottom - rect.top);
        if (heightDiff > activityRootView.getRootView().getHeight() / 4) {
            showKeyboard(editText);
        }else{
            getActivity().onBackPressed();
        }
    }

    /**
     * Uses the same quarter-height measure as handleBackPress to decide whether the keyboard is
     * open.
     */
    public void toggleKeyboard(EditText editText){
        View activityRootView = getActivity().findViewById(R.id.toplinear);
        Rect rect = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(rect);
        int heightDiff = activityRootView.getRootView().getHeight() - (rect.bottom - rect.top);
        if (heightDiff > activityRootView.getRootView().getHeight() / 4) {
            showKeyboard(editText);
        }else{
            hideKeyboard(editText);
        }
    }

    /**
     * A new task is made for each search because an AsyncTask can be executed only once; a call
     * made while loading is dropped with no feedback.
     */
    public void startSearch(String label, String city, String name) {
        if (!this.loading) {
            SearchTask task = new SearchTask(this);
            task.execute(new String[]{label, city, name});
        }
    }
    /**
     * Has the same loading guard as startSearch, but runs ByTypeSearchTask, which calls
     * searchByType on the loader.
     */
    public void startSearchByType(String label, String city, String name,int type) {
        if (!this.loading) {
            ByTypeSearchTask task = new ByTypeSearchTask(this);
            task.execute(new String[]{label, city, name});
        }
    }

    /**
     * Because the instance is retained, results and loading can outlive the old view; here they
     * are applied to the views that onCreateView just built.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.loading) {
            progressBackground.setVisibility(View.VISIBLE);
        }
        if (results != null) {
            resultAdapter = new StageListAdapter(getActivity().getApplicationContext(), results);
            routeRecycler.setAdapter(resultAdapter);
            routeBackground.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Request code 4 is the one given to the map dialog as its target. The returned location has
     * the form a#b: a is passed to StageLookup to find the station and b is shown in the field.
     * The text is set before the suggestion panel is hidden, because setText triggers
     * filterStations, which would show that panel again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String location = data.getStringExtra("location");
            if (location != null && requestCode == 4) {
                Station station;
                String[] words=new String[2];
                if(location != null)
                     words = location.split("#");
                station = StageLookup.findStage(words[0], getActivity().getApplicationContext());
                searchText.setText(words[1]);
                suggestionBackground.setVisibility(View.GONE);
                String label = station.getLabel().trim();
                String city = station.getCity();
                String name = station.getName();
                if ((label == null) || (label.compareToIgnoreCase("") == 0) || (label.compareToIgnoreCase(" ") == 0)) {
                    searchText.requestFocus();
                } else {
                    if(station.getLetter() != 'T'){
                        startSearch(label, city, name);
                    }else{
                        startSearchByType(label, city, name,1);
                    }
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, field values such as results, loading and stations survive
        // activity recreation, and onCreateView still runs again for the new activity.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_stage, container, false);
        // The station data is loaded lazily the first time it is needed; ArrayList.clone gives a
        // new list that holds the same Station objects.
        stations = ((GlobalVariables) getActivity().getApplication()).getAllStations();
        if (stations == null) {
            ((GlobalVariables) getActivity().getApplication()).loadData();
            stations = ((GlobalVariables) getActivity().getApplication()).getAllStations();
        }
        stations = (ArrayList<Station>) stations.clone();
        self = this;
        radioImp = (LinearLayout) rootView.findViewById(R.id.radio_imp);
        radioRs = (LinearLayout) rootView.findViewById(R.id.radio_rs);
        radioPoi = (LinearLayout) rootView.findViewById(R.id.radio_poi);
        radioImp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImportantList();
            }
        });
        radioRs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRsList();
            }
        });
        radioPoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPoiList();
            }
        });
        // Any dialog still shown under the "Location" tag is removed first, so only one exists;
        // the back-stack entry lets Back dismiss the new one. Its result comes back through
        // onActivityResult with request code 4.
        returnWrapper = (RelativeLayout) rootView.findViewById(R.id.custombar_return_wrapper);
        returnWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment oldFrag = getActivity().getSupportFragmentManager().findFragmentByTag("Location");
                if (oldFrag != null) {
                    ft.remove(oldFrag);
                }
                ft.addToBackStack(null);
                DialogFragment mapDialog = new MapDialogFragment();
                mapDialog.setTargetFragment(RouteSearchFragment.this, 4);
                mapDialog.show(ft, "Location");
            }
        });
        // The retained instance may be in the middle of a search when its view is rebuilt, so the
        // overlay follows the loading flag.
        this.progressBackground = (FrameLayout) rootView.findViewById(R.id.bg_progessbar);
        if (loading) {
            progressBackground.setVisibility(View.VISIBLE);
        } else {
            progressBackground.setVisibility(View.GONE);
        }
        // The ad row belongs to the activity, and showKeyboard and hideKeyboard switch it on and
        // off.
        adLayout = (LinearLayout) getActivity().findViewById(R.id.adlinear);
        routeBackground = (FrameLayout) rootView.findViewById(R.id.routefrag_bg);
        this.routeRecycler = (RecyclerView) rootView.findViewById(R.id.routefrag_scrollableview);
        LinearLayoutManager routeLayoutManager =
                new LinearLayoutManager(getActivity().getBaseContext());
        routeRecycler.setLayoutManager(routeLayoutManager);
        routeRecycler.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new
                DividerItemDecoration(getActivity().getBaseContext(), null);
        routeRecycler.addItemDecoration(dividerItemDecoration);
        setupRouteList();
        suggestionBackground = (FrameLayout) rootView.findViewById(R.id.dummyfrag_bg);
        suggestionBackground.setBackgroundColor(backgroundColor);
        suggestionBackground.setVisibility(View.GONE);
        this.suggestionRecycler = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);
        LinearLayoutManager suggestionLayoutManager =
                new LinearLayoutManager(getActivity().getBaseContext(), LinearLayoutManager.VERTICAL, false);
        suggestionRecycler.setLayoutManager(suggestionLayoutManager);
        DividerItemDecoration suggestionDecoration = new
                DividerItemDecoration(getActivity().getBaseContext(), null);
        suggestionRecycler.addItemDecoration(suggestionDecoration);
        suggestionRecycler.setHasFixedSize(true);
        setupSearchList();
        radioBackground = (FrameLayout) rootView.findViewById(R.id.fr_radiorecyclerview);
        radioBackground.setBackgroundColor(backgroundColor);
        radioBackground.setVisibility(View.GONE);
        this.radioRecycler = (RecyclerView) rootView.findViewById(R.id.radiorecyclerview);
        LinearLayoutManager radioLayoutManager =
                new LinearLayoutManager(getActivity().getBaseContext(), LinearLayoutManager.VERTICAL, false);
        radioRecycler.setLayoutManager(radioLayoutManager);
        DividerItemDecoration radioDecoration = new
                DividerItemDecoration(getActivity().getBaseContext(), null);
        radioRecycler.addItemDecoration(radioDecoration);
        radioRecycler.setHasFixedSize(true);
        setupRadioList();
        // Input type and listeners are set here; the TextWatcher means every setText call,
        // including the ones in the tap handlers, collapses the app bar and filters the
        // suggestions again.
        searchText = (EditTextBackEvent) rootView.findViewById(R.id.custombar_text);
        searchText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                collapseAppBar();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterStations(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        View.OnClickListener clearClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText.setText("");
                suggestionBackground.setVisibility(View.GONE);
                radioBackground.setVisibility(View.GONE);
                if (routeRecycler != null)
                    routeRecycler.setVisibility(View.GONE);

                toggleKeyboard(searchText);
            }
        };

        // Returning true consumes each touch, so the view's normal click detection, which depends
        // on its own touch handling, does not run. The field is cleared only on ACTION_DOWN, but
        // the preset-list panel is hidden on every touch event.
        View.OnTouchListener clearTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                radioBackground.setVisibility(View.GONE);
                if (action == MotionEvent.ACTION_DOWN) {
                    searchText.setText("");
                    toggleKeyboard(searchText);
                    if (routeRecycler != null)
                        routeRecycler.setVisibility(View.GONE);
                }
                return true;
            }
        };

        // The touch is consumed, so the EditText does not handle it itself; the keyboard is opened
        // or closed through toggleKeyboard on ACTION_DOWN only.
        View.OnTouchListener searchTextTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                collapseAppBar();
                radioBackground.setVisibility(View.GONE);
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleKeyboard(searchText);
                }

                return true;
            }
        };

        // Every back-key event is consumed before the keyboard sees it, for both the down and the
        // up action, and handleBackPress acts only on ACTION_UP, so each press is handled once.
        EditTextBackEvent.KeyImeChangeListener backKeyListener = new EditTextBackEvent.KeyImeChangeListener() {
            @Override
            public boolean handleKeyPreIme(int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    int action = event.getAction();
                    if (action == KeyEvent.ACTION_UP) {
                        handleBackPress(searchText);
                    }
                }
                return true;
            }
        };
        searchText.setOnTouchListener(searchTextTouchListener);
        searchText.setKeyImeChangeListener(backKeyListener);
        // The view with id custombar_mic_wrapper works as the clear control: it empties the field,
        // hides the panels and toggles the keyboard.
        View clearButton = rootView.findViewById(R.id.custombar_mic_wrapper);
        clearButton.setOnClickListener(clearClickListener);
        clearButton.setOnTouchListener(clearTouchListener);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A raw AsyncTask: execute passes the String[] itself as its varargs array, so the cast back
     * to String[] in doInBackground succeeds, and params holds label, city and name in that order.
     */
    private class SearchTask extends AsyncTask {

        private final Callback listener;
        // Taken on the main thread as the search starts: the retained fragment may have no
        // activity while the search runs or when it ends.
        private final Context context;

        public SearchTask(Callback callback) {
            listener = callback;
            context = getActivity().getApplicationContext();
        }

        /**
         * Runs on the worker thread and also stores its list in the fragment's results field, so
         * that onActivityCreated can show it again later.
         */
        protected List<Object> loadInBackground(String... params) {
            BusDataLoader loader = new BusDataLoader(context);
            results = loader.search(params[0], params[1], params[2]);
            return results;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object results) {
            showResults((List<Object>) results);
        }

        /**
         * Runs on the main thread. routeRecycler is made visible because the clear handlers hide
         * it, and listener.onLoadEnd then shows routeBackground and clears loading.
         */
        protected void showResults(List<Object> result) {
            super.onPostExecute(result);
            resultAdapter = new StageListAdapter(context, result);
            routeRecycler.setAdapter(resultAdapter);
            progressBackground.setVisibility(View.GONE);
            routeRecycler.setVisibility(View.VISIBLE);
            listener.onLoadEnd();
        }

        protected void updateProgress(Integer... progress) {
            super.onProgressUpdate(progress);

        }

@Override
        protected void onProgressUpdate(Object[] progress) {
                updateProgress((Integer[]) progress);

        }

        /**
         * Called inside execute on the main thread, before the background work begins, so the
         * loading guard takes effect at once.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBackground.setVisibility(View.VISIBLE);
            listener.onLoadStart();
        }


    }

    /**
     * Works the same way as SearchTask, except that the worker-thread step calls searchByType, and
     * the recycler is shown before the progress overlay is hidden.
     */
    private class ByTypeSearchTask extends AsyncTask {

    private final Callback listener;
    private final Context context;

    public ByTypeSearchTask(Callback callback) {
        listener = callback;
        context = getActivity().getApplicationContext();
    }

    protected List<Object> loadInBackground(String... params) {
        BusDataLoader loader = new BusDataLoader(context);
        results = loader.searchByType(params[0], params[1], params[2]);
        return results;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadInBackground((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object results) {
        showResults((List<Object>) results);
    }

    protected void showResults(List<Object> result) {
        super.onPostExecute(result);
        resultAdapter = new StageListAdapter(context, result);
        routeRecycler.setAdapter(resultAdapter);
        if (routeRecycler != null)
            routeRecycler.setVisibility(View.VISIBLE);
        progressBackground.setVisibility(View.GONE);
        listener.onLoadEnd();
    }

    protected void updateProgress(Integer... progress) {
        super.onProgressUpdate(progress);

    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        updateProgress((Integer[]) progress);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBackground.setVisibility(View.VISIBLE);
        listener.onLoadStart();
    }


}

}

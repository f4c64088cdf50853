/*
 * Searches transit routes between two stations the user picks, then lists the results. Typing in
 * the from or to box filters the application's station list by word prefixes of station names and
 * cities. Picking a suggestion, or a location that MapDialogFragment returns through
 * onActivityResult, stores the station's label as the query. Once both queries are set and differ,
 * fetchRoutes starts a RouteSearchTask, which runs RouteFinder off the main thread and reports
 * back through onLoadStart and onLoadEnd. The instance is retained, so routes, loading and the two
 * queries outlive the views, which onCreateView rebuilds and onActivityCreated refills.
 */
package hari.haran.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import hari.haran.Activity.BusActivity;
import hari.haran.Activity.MessagesActivity;
import hari.haran.Activity.RouteActivity;
import hari.haran.Activity.TrainActivity;
import hari.haran.Classes.EditTextBackEvent;
import hari.haran.Classes.Journey;
import hari.haran.Classes.Place;
import hari.haran.Classes.Presets;
import hari.haran.Classes.Route;
import hari.haran.Classes.RouteStop;
import hari.haran.Classes.Station;
import hari.haran.Classes.TrainInfo;
import hari.haran.Classes.TrainRoute;
import hari.haran.Classes.NameValuePair;
import hari.haran.R;
import hari.haran.RecyclerItemClickListener;
import hari.haran.Utils.Callback;
import hari.haran.Utils.GlobalVariables;
import hari.haran.adapter.StopListAdapter;
import hari.haran.adapter.TransitRouteAdapter;
import hari.haran.data.RouteFinder;

import java.util.ArrayList;
import java.util.List;

import org.solovyev.android.views.llm.DividerItemDecoration;
import org.solovyev.android.views.llm.LinearLayoutManager;

/**
 * Acts as its own Callback: RouteSearchTask receives this fragment and calls onLoadStart and
 * onLoadEnd on it from the main thread.
 */
public class RouteFragment extends Fragment implements Callback {
	private EditTextBackEvent fromText;
	RelativeLayout fromReturnWrapper;
	private EditTextBackEvent toText;
	ImageView progressBar;
	RelativeLayout toReturnWrapper;
	TransitRouteAdapter routeAdapter;
	/**
	 * Last search result, kept here as well as in the adapter so the retained instance can rebind
	 * it to new views after a configuration change.
	 */
	List<Object> routes;
	FrameLayout progressBackground;

	private AppBarLayout appBar;
	/**
	 * Background color of both suggestion containers; stays 0 when the fragment is built through
	 * the no-arg constructor.
	 */
	int color;
	FrameLayout fromContainer;
	FrameLayout toContainer;
	FrameLayout routeBackground;
	RecyclerView routeList;
	RecyclerView fromList;
	RecyclerView toList;

	/**
	 * Copy of the application's station list, scanned by both filters on every text change.
	 */
	ArrayList<Station> places;
	private int progress = 0;
	/**
	 * Hold the selected station labels, not the text shown in the boxes; the getters trim them,
	 * and an empty value means nothing is picked yet.
	 */
	String fromQuery = "";
	String toQuery = "";
	private long startTime;
	private long loadTime;
	private ProgressDialog progressDialog;
	/**
	 * True from onLoadStart until onLoadEnd; while it is set fetchRoutes starts no task, and
	 * onCreateView and onActivityCreated show the progress overlay.
	 */
	private boolean loading = false;
	private boolean searchDone = false;
	LinearLayout adContainer;
	Fragment self;

	public RouteFragment() {

	}

	@SuppressLint("ValidFragment")
	public RouteFragment(int color) {
		this.color = color;
	}

	/**
	 * Rebuilds the from suggestions. A station whose letter is not 'T' matches if any
	 * space-separated word of its name starts with the lower-cased text; otherwise it can still
	 * match on a word of its city. Name matches come first, then city-only matches, each in
	 * station-list order. For "pa", a station named "North Park" matches by name, while one named
	 * "Hill Road" in the city "Palm Bay" joins the city list.
	 */
	private void filterFromResults(final CharSequence charSequence) {

		String cityQuery = charSequence.toString().toLowerCase();
		if (fromText.getText().toString().compareToIgnoreCase("") == 0) {
			fromContainer.setVisibility(View.GONE);
		} else {
			fromContainer.setVisibility(View.VISIBLE);
		}

		final String query = charSequence.toString().toLowerCase();
		ArrayList<Station> filteredPlaces = new ArrayList<Station>();
		ArrayList<Station> cityList = new ArrayList<Station>();
		// Start filtering..

		for (Station station : places) {

			if (station.getLetter() != 'T') {
				String matchAgainst = station.getName();
				String[] words;
				// With a space in the text, the whole name is the only candidate, so multi-word
				// input matches name prefixes; the second slot stays null, and reaching it ends
				// the loop through the catch below.
				if (charSequence.toString().contains(" ")) {
					words = new String[2];
					words[0] = station.getName();
				} else {
					words = matchAgainst.split(" ");
				}
				try {
					for (String word : words) {
						if (word.toLowerCase().startsWith(query)) {
							filteredPlaces.add(station);
							break;
						}
					}
				} catch (Exception e) {

				}
				// check if the city startswith 'charSequence'
				matchAgainst = station.getCity();
				if (cityQuery.contains(" ")) {
					words = new String[2];
					words[0] = station.getCity();
				} else {
					words = matchAgainst.split(" ");
				}
				try {
					for (String word : words) {
						if (word.toLowerCase().startsWith(cityQuery)) {
							// A station already listed by name is not added again as a city match.
							if(!filteredPlaces.contains(station) && !cityList.contains(station))
								cityList.add(station);
							break;
						}
					}
				} catch (Exception e) {

				}
			}

		}
		filteredPlaces.addAll(cityList);
		// A new adapter replaces the old one on every change; the tap handler in setupFromList
		// reads stations back through whichever adapter is current.
		StopListAdapter filteredAdapter = new StopListAdapter(getActivity().getApplicationContext(), R.layout.search_item, filteredPlaces);
		fromList.setAdapter(filteredAdapter);

	}

	/**
	 * Same matching as filterFromResults, for the to box. The city check here uses query and the
	 * raw text, which hold the same content as the separate city query in the from filter, so both
	 * boxes give the same results for the same input.
	 */
	private void filterToResults(final CharSequence charSequence) {

		String cityQuery = charSequence.toString().toLowerCase();
		if (toText.getText().toString().compareToIgnoreCase("") == 0) {
			toContainer.setVisibility(View.GONE);
		} else {
			toContainer.setVisibility(View.VISIBLE);
		}

		final String query = charSequence.toString().toLowerCase();
		ArrayList<Station> filteredPlaces = new ArrayList<Station>();
		ArrayList<Station> cityList = new ArrayList<Station>();
		// Start filtering..

		for (Station station : places) {

			if (station.getLetter() != 'T') {
				String matchAgainst = station.getName();
				String[] words;
				
				if (charSequence.toString().contains(" ")) {
					words = new String[2];
					words[0] = station.getName();
				} else {
					words = matchAgainst.split(" ");
				}
				try {
					for (String word : words) {
						if (word.toLowerCase().startsWith(query)) {
							if(!filteredPlaces.contains(station) && !cityList.contains(station))
								filteredPlaces.add(station);
							break;
						}
					}
				} catch (Exception e) {

				}
				matchAgainst = station.getCity();
				if (charSequence.toString().contains(" ")) {
					words = new String[2];
					words[0] = station.getCity();
				} else {
					words = matchAgainst.split(" ");
				}
				try {
					for (String word : words) {
						if (word.toLowerCase().startsWith(query)) {
							if (!filteredPlaces.contains(station) && !cityList.contains(station)) {
								cityList.add(station);
							}
							break;
						}
					}
				} catch (Exception e) {

				}
			}

		}

		filteredPlaces.addAll(cityList);
		StopListAdapter filteredAdapter = new StopListAdapter(getActivity().getApplicationContext(), R.layout.search_item, filteredPlaces);
		toList.setAdapter(filteredAdapter);
	}

	/**
	 * toggleSoftInput flips the keyboard's current state rather than forcing it open.
	 * toggleKeyboard and handleBackKey call this when the keyboard measures as open, so the toggle
	 * closes it and the ad container appears.
	 */
	private void showKeyboard(EditText editText) {
		InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		inputMgr.toggleSoftInput(0, 0);

		if (adContainer.getVisibility() == View.GONE) {
			adContainer.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Counterpart of showKeyboard: it hides the ad container, then toggles the soft input.
	 * toggleKeyboard calls it when the keyboard measures as closed, so the toggle opens it and the
	 * ads stay hidden while typing.
	 */
	private void hideKeyboard(EditText editText) {

		adContainer.setVisibility(View.GONE);

		InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.toggleSoftInput(0, 0);
	}

	/**
	 * Looks the app bar up in the host activity on every call; if the activity has none, nothing
	 * happens.
	 */
	private void collapseAppBar() {
		appBar = (AppBarLayout) getActivity().findViewById(R.id.appbar);
		if (appBar != null) {
			appBar.setExpanded(false);
		}
	}

	/**
	 * On a tap, the station's name fills the box and its label becomes the from query. Focus then
	 * moves to the first empty query. With both queries set, a search starts, unless they are
	 * equal ignoring case, in which case a toast appears instead. The suggestion list is hidden in
	 * every case.
	 */
	private void setupFromList() {

		fromList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {

			@Override
			public void onItemClick(View v, int position) {
				Station selected;
				selected = ((StopListAdapter) fromList.getAdapter()).getStop(position);
				fromText.setText(selected.getName());
				setFromQuery(selected.getLabel().trim());

				showKeyboard(fromText);
				String from = getFromQuery().trim();
				String to = getToQuery().trim();
				if (from == null || from.compareToIgnoreCase("") == 0 || from.compareToIgnoreCase(" ") == 0) {
					fromText.requestFocus();
				} else {
					if (to == null || to.compareToIgnoreCase("") == 0 || to.compareToIgnoreCase(" ") == 0) {
						toText.requestFocus();
					} else {
						// Example: the queries "a" and "A" count as equal, so no search runs and
						// the toast shows.
						if (from.compareToIgnoreCase(to) != 0)
							fetchRoutes(from, to);
						else
							Toast.makeText(getActivity(), R.string.same_from_to, Toast.LENGTH_LONG).show();
					}
				}
				fromContainer.setVisibility(View.GONE);
			}
		}));

	}

	/**
	 * Mirror of setupFromList for the to box: the same focus, search and toast rules apply, and
	 * the to suggestions are hidden afterwards.
	 */
	private void setupToList() {

		toList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {

			@Override
			public void onItemClick(View v, int position) {
				Station selected;
				selected = ((StopListAdapter) toList.getAdapter()).getStop(position);
				toText.setText(selected.getName());
				setToQuery(selected.getLabel().trim());
				showKeyboard(toText);
				String from = getFromQuery();
				String to = getToQuery();
				if (from == null || from.compareToIgnoreCase("") == 0 || from.compareToIgnoreCase(" ") == 0) {
					fromText.requestFocus();
				} else {
					if (to == null || to.compareToIgnoreCase("") == 0 || to.compareToIgnoreCase(" ") == 0) {
						toText.requestFocus();
					} else {
						if (from.compareToIgnoreCase(to) != 0)
							fetchRoutes(from, to);
						else
							Toast.makeText(getActivity(), R.string.same_from_to, Toast.LENGTH_LONG).show();
					}
				}
				toContainer.setVisibility(View.GONE);
			}
		}));

	}

	/**
	 * Opens a detail screen chosen by the runtime type of the tapped result row; rows of any other
	 * type open nothing.
	 */
	private void setupRouteList() {

		routeList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {

			@Override
			public void onItemClick(View v, int position) {
				Object selected;
				selected = ((TransitRouteAdapter) routeList.getAdapter()).getItem(position);
				String key = "";
				Intent intent;
				// The first journey sets both strings, and each later one appends with "#".
				// Example: journeys A to B, then B to C, give origin "A#B" and destn "B#C".
				if (selected instanceof TrainRoute) {
					TrainRoute trainRoute = (TrainRoute) selected;
					String origins = "";
					String destinations = "";
					int i = 0;
					for (Journey journey : trainRoute.getJourneys()) {
						if (i == 0) {
							origins = journey.getStartPoint();
							destinations = journey.getEndPoint();
							i++;
						} else {
							origins = origins + "#" + journey.getStartPoint();
							destinations = destinations + "#" + journey.getEndPoint();
						}
					}
					key = trainRoute.getName();
					// BusNo carries a fixed resource string here, while the joined origin and
					// destn extras carry the journey details.
					intent = new Intent(getActivity().getApplicationContext(), RouteActivity.class).putExtra("BusNo", getResources().getString(R.string.transit_point_route));
					intent.putExtra("origin", origins);
					intent.putExtra("destn", destinations);
					startActivity(intent);
				} else if (selected instanceof TrainInfo) {
					TrainInfo route = (TrainInfo) selected;
					key = route.getName();
					intent = new Intent(getActivity().getApplicationContext(), BusActivity.class).putExtra("BusNo", key);
					startActivity(intent);
				} else if (selected instanceof Route) {
					Route busTrainRoute = (Route) selected;
					key = "BusTrainRoute";
					// The key is "BusTrainRoute" followed by start, end and route id for every stop.
					// One stop from X to Y on route 40700 gives "BusTrainRoute#X#Y#40700".
					for (RouteStop stop : busTrainRoute.getRouteStops()) {
						key = key + "#" + stop.getStationName() + "#" + stop.getZone() + "#" + stop.getRouteCode();
					}

					// TrainActivity receives the composite key as TrainNo, along with the route's
					// first and last stations.
					intent = new Intent(getActivity().getApplicationContext(), TrainActivity.class).putExtra("TrainNo", key);
					intent.putExtra("origin", busTrainRoute.getFromStation());
					intent.putExtra("destn", busTrainRoute.getToStation());
					startActivity(intent);
				} else if (selected instanceof Place) {
					// Place rows, such as the one loadRoutes inserts, open MessagesActivity with
					// label and code joined by "#" and type 20.
					intent = new Intent(getActivity().getApplicationContext(), MessagesActivity.class);
					Place place = (Place) selected;
					intent = intent.putExtra("BusNo", place.getLabel() + "#" + place.getCode());
					intent.putExtra("type", 20);
					startActivity(intent);
				} else {
					key = "error";
				}
				if (key.compareToIgnoreCase("error") != 0) {
				}
			}
		}));
	}

	/**
	 * Runs from onPreExecute, as a search starts. It sets loading, so fetchRoutes ignores further
	 * requests until onLoadEnd clears it.
	 */
	@Override
	public void onLoadStart() {
		loading = true;
		searchDone = false;
		// The previous results stay hidden while the progress overlay is up; onLoadEnd reverses
		// both.
		routeBackground.setVisibility(View.GONE);
		progressBackground.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles back on either box. The keyboard height is taken as the root view's height minus the
	 * visible window frame, and anything above a quarter of the height counts as an open keyboard.
	 * Example: root 2000 and frame 1200 give 800 > 500, so showKeyboard's toggle closes the
	 * keyboard. With a frame of 1900, 100 ≤ 500, so the activity gets the back press.
	 */
	public void handleBackKey(EditText editText) {

		final View rootView = getActivity().findViewById(R.id.toplinear);
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		int screenHeight = rootView.getRootView().getHeight();
		int keypadHeight = screenHeight - (r.bottom - r.top);
		if (keypadHeight > screenHeight / 4) {
			// keyboard is opened
			showKeyboard(editText);
		} else {
			// keyboard is closed
			getActivity().onBackPressed();
		}
	}

	/**
	 * Stores the value as given; getFromQuery trims it on read.
	 */
	public void setFromQuery(String query) {
		fromQuery = query;
	}

	/**
	 * onRoutesLoaded calls this after setting the adapter. Clearing loading last lets fetchRoutes
	 * accept the next search.
	 */
	@Override
	public void onLoadEnd() {
		progressBackground.setVisibility(View.GONE);
		searchDone = true;
		routeBackground.setVisibility(View.VISIBLE);
		loading = false;
	}

	/**
	 * Raw AsyncTask for one route search: onPreExecute and onPostExecute run on the main thread
	 * around loadRoutes, which runs on a worker thread. The typed helpers are reached only through
	 * the raw overrides, which cast their arguments.
	 */
	private class RouteSearchTask extends AsyncTask{

		private final Callback callback;
		// Taken on the main thread as the search starts: the fragment may have no activity by the
		// time the search runs or ends.
		private final Context context;

		public RouteSearchTask(final Callback callback) {
			this.callback = callback;
			this.context = getActivity().getApplicationContext();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// fetchRoutes passes a String[] to execute's Object varargs, so that array arrives as
			// params itself and the cast holds; index 0 is the from query and index 1 the to
			// query.
			return loadRoutes((String[]) params);
		}

		/**
		 * Asks RouteFinder for routes, then inserts one "Route Not Found" Place row: at index 2
		 * when more than two routes came back, otherwise at index 1. Example: five routes give six
		 * rows with the Place third; one route gives two rows with it last. An empty result makes
		 * the insert at index 1 throw, and that or any other exception yields a single
		 * NameValuePair row instead.
		 */
		protected List<Object> loadRoutes(String ...params) {
			List<Object> routes = null;
			try {
				final RouteFinder routeFinder = new RouteFinder(context);

				routes = routeFinder.searchRoutes(params[0], params[1]);

				if (routes.size() > 2) {
					routes.add(2, new Place("Route Not Found", "Oops! Something went wrong", params[0], params[1]));
				} else {
					routes.add(1, new Place("Route Not Found", "Oops! Something went wrong", params[0], params[1]));
				}
				if (routes.size() == 0 || routes == null) {
					routes.add(new NameValuePair("Route Not Found", "Oops! Something went wrong"));
				}
			} catch (Exception e) {
				// Any failure gives a list of one NameValuePair "not found" row.
				routes = new ArrayList<Object>();
				routes.add(new NameValuePair("Route Not Found", "Oops! Something went wrong"));
				return routes;
			}
			return routes;
		}
		
		/**
		 * Runs on the main thread by way of onPostExecute. A non-null result replaces the
		 * fragment's routes and gets a new adapter; the progress views are hidden before onLoadEnd
		 * runs.
		 */
		protected void onRoutesLoaded(List<Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Kept in the fragment field so onActivityCreated can rebind it to new views.
				routes = result;
				routeAdapter = new TransitRouteAdapter(context, result);
				routeList.setAdapter(routeAdapter);
			}
			if (routeList != null)
				routeList.setVisibility(View.VISIBLE);
			progressBackground.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			callback.onLoadEnd();
		}

		/**
		 * Ignores the published values and shows the fragment's own progress counter in
		 * progressDialog.
		 */
		protected void onRouteProgress(Integer... progress) {
			super.onProgressUpdate(progress);

			progressDialog.setProgress(RouteFragment.this.progress);

		}

		@Override
		protected void onPostExecute(Object result) {
			onRoutesLoaded((List<Object>) result);
		}

		@Override
		protected void onPreExecute() {
			// execute calls this on the calling thread before doInBackground, so onLoadStart sets
			// loading before execute returns. The progress image's drawable must be an Animatable,
			// or the cast fails.
			super.onPreExecute();

			progressBackground.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			Animatable anim = (Animatable) progressBar.getDrawable();
			anim.start();
			callback.onLoadStart();
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			onRouteProgress((Integer[]) values);
		}

	}

	/**
	 * Uses the same keyboard measurement as handleBackKey, but a closed keyboard leads to
	 * hideKeyboard, whose toggle opens it, instead of a back press.
	 */
	public void toggleKeyboard(EditText editText) {
		final View rootView = getActivity().findViewById(R.id.toplinear);
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		int screenHeight = rootView.getRootView().getHeight();
		int keypadHeight = screenHeight - (r.bottom - r.top);
		if (keypadHeight > screenHeight / 4) {
			// keyboard is opened
			showKeyboard(editText);
		} else {
			// keyboard is closed
			hideKeyboard(editText);
		}
	}

	public void fetchRoutes(String from, String to) {
		// Calls made while a search runs are dropped, not queued, so a pair chosen during a search
		// is not searched when the first one ends.
		if (!loading) {
			new RouteSearchTask(this).execute(new String[]{from, to});
		}
	}

	public void setToQuery(String query) {
		toQuery = query;
	}

	public String getFromQuery() {
		return fromQuery.trim();
	}

	/**
	 * Applies a location picked in MapDialogFragment. The second "#"-separated part is shown in
	 * the box and the first becomes the from query; for example, "a#b" shows b and queries a. The
	 * string needs at least one "#", or reading the second part throws. The same focus, toast and
	 * search rules as a list pick then follow.
	 */
	public void restoreFromSelection(final String result) {
		String[] components = new String[ 2];
		if (result != null) {
			components = result.split("#");
		}
		if (fromText != null)
			fromText.setText(components[1]);
		fromContainer.setVisibility(View.GONE);
		setFromQuery(components[0]);
		String from = getFromQuery();
		String to = getToQuery();
		if (from == null || from.compareToIgnoreCase("") == 0 || from.compareToIgnoreCase(" ") == 0) {
			fromText.requestFocus();
		} else {
			if (to == null || to.compareToIgnoreCase("") == 0 || to.compareToIgnoreCase(" ") == 0) {
				toText.requestFocus();
			} else {
				if (from.compareToIgnoreCase(to) != 0)
					fetchRoutes(from, to);
				else
					Toast.makeText(getActivity(), R.string.same_from_to, Toast.LENGTH_LONG).show();
			}
		}

	}

	public String getToQuery() {
		return toQuery.trim();
	}

	/**
	 * Same as restoreFromSelection, for the to box and to query.
	 */
	public void restoreToSelection(final String result) {
		String[] components = new String[2];
		if (result != null) {
			components = result.split("#");
		}
		if (toText != null)
			toText.setText(components[1]);
		toContainer.setVisibility(View.GONE);
		setToQuery(components[0]);
		String from = getFromQuery();
		String to = getToQuery();
		if (from == null || from.compareToIgnoreCase("") == 0 || from.compareToIgnoreCase(" ") == 0) {
			fromText.requestFocus();
		} else {
			if (to == null || to.compareToIgnoreCase("") == 0 || to.compareToIgnoreCase(" ") == 0) {
				toText.requestFocus();
			} else {
				if (from.compareToIgnoreCase(to) != 0)
					fetchRoutes(from, to);
				else
					Toast.makeText(getActivity(), R.string.same_from_to, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Runs after every view rebuild. Because the instance is retained, a search still running
	 * keeps its overlay, and earlier results are rebound to the new list.
	 */
	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		if (loading)
			progressBackground.setVisibility(View.VISIBLE);
		if (routes != null) {
			routeAdapter = new TransitRouteAdapter(getActivity().getApplicationContext(), routes);
			routeList.setAdapter(routeAdapter);
			routeBackground.setVisibility(View.VISIBLE);
		}
		// The timestamps set here and in onCreateView are not read anywhere in this class.
		loadTime = SystemClock.uptimeMillis();
	}

	/**
	 * Request code 0 comes from the from picker and any other code from the to picker, matching
	 * setTargetFragment in onCreateView; only an OK result with a "location" extra is applied.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String result = null;
		if (resultCode == Activity.RESULT_OK) {
			result = data.getStringExtra("location");
			if (result != null) {
				if (requestCode == 0)
					restoreFromSelection(result);
				else
					restoreToSelection(result);
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this object, and with it the search state, across configuration changes while the
		// views are recreated. A running task writes to whichever views the fields hold when it
		// finishes.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_route, container, false);
		startTime = SystemClock.uptimeMillis();
		ArrayList<Station> locations = ((GlobalVariables) getActivity().getApplication()).getAllStations();
		if (locations == null) {
			((GlobalVariables) getActivity().getApplication()).loadData();
			locations = ((GlobalVariables) getActivity().getApplication()).getAllStations();
		}
		if (((GlobalVariables) getActivity().getApplication()).getAllBuses() == null) {
			((GlobalVariables) getActivity().getApplication()).loadData();
			((GlobalVariables) getActivity().getApplication()).getAllBuses();
		}
		// ArrayList.clone gives a separate list that shares the Station objects, so later changes
		// to the Application's list do not change what the filters scan.
		places = (ArrayList) locations.clone();
		progressBar = (ImageView) rootView.findViewById(R.id.progress_Bar);
		progressBackground = (FrameLayout) rootView.findViewById(R.id.bg_progessbar);
		// Reflects a search still running in the retained instance.
		if (loading)
			progressBackground.setVisibility(View.VISIBLE);
		else
			progressBackground.setVisibility(View.GONE);
		self = this;
		// The ad container lives in the activity's layout, not in this fragment's view.
		adContainer = (LinearLayout) getActivity().findViewById(R.id.adlinear);

		routeBackground = (FrameLayout) rootView.findViewById(R.id.routefrag_bg);
		routeList = (RecyclerView) rootView.findViewById(R.id.routefrag_scrollableview);
		fromList = (RecyclerView) rootView.findViewById(R.id.editext_from_scrollableview);
		toList = (RecyclerView) rootView.findViewById(R.id.editext_to_scrollableview);

		routeList.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
		routeList.setHasFixedSize(true);
		routeList.addItemDecoration(new DividerItemDecoration(getActivity().getBaseContext(), null));
		// The setup methods only attach tap listeners; each listener reads its list's adapter at
		// tap time, so adapters set later by the filters or the search are the ones used.
		setupRouteList();

		fromContainer = (FrameLayout) rootView.findViewById(R.id.edittext_from);
		fromContainer.setBackgroundColor(color);
		fromContainer.setVisibility(View.GONE);

		fromList = (RecyclerView) rootView.findViewById(R.id.editext_from_scrollableview);
		fromList.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext(), LinearLayoutManager.VERTICAL, false));
		fromList.addItemDecoration(new DividerItemDecoration(getActivity().getBaseContext(), null));
		fromList.setHasFixedSize(true);
		setupFromList();

		toContainer = (FrameLayout) rootView.findViewById(R.id.edittext_to);
		toContainer.setBackgroundColor(color);
		toContainer.setVisibility(View.GONE);

		toList = (RecyclerView) rootView.findViewById(R.id.editext_to_scrollableview);
		toList.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext(), LinearLayoutManager.VERTICAL, false));
		toList.addItemDecoration(new DividerItemDecoration(getActivity().getBaseContext(), null));
		toList.setHasFixedSize(true);
		setupToList();

		List<Object> adNetworksIdList = new ArrayList<Object>();
		for (int i = 0; i < Presets.VALUES.length; i++) {
			adNetworksIdList.add(Presets.VALUES[i]);
		}
		fromText = (EditTextBackEvent) rootView.findViewById(R.id.custombar_text);
		fromText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// Returning true consumes every key before the IME sees it. A released back key goes to
		// handleBackKey, which either closes the keyboard or passes back to the activity.
		fromText.setKeyImeChangeListener(new EditTextBackEvent.KeyImeChangeListener() {

			@Override
			public boolean handleKeyPreIme(int keyCode, KeyEvent event) {

				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						handleBackKey(fromText);
					}
				}
				return true;
			}

		});
		toText = (EditTextBackEvent) rootView.findViewById(R.id.to_custombar_text);
		toText.setKeyImeChangeListener(new EditTextBackEvent.KeyImeChangeListener() {

			@Override
			public boolean handleKeyPreIme(int keyCode, KeyEvent event) {

				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						handleBackKey(toText);
					}
				}
				return true;
			}

		});
		toText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		fromReturnWrapper = (RelativeLayout) rootView.findViewById(R.id.custombar_return_wrapper);
		// Opens the location picker for the from box. Any previous dialog tagged "Location" is
		// removed in the same transaction, and the transaction goes on the back stack. Request
		// code 0 sends the result to restoreFromSelection.
		fromReturnWrapper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("Location");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);

				// Create and show the dialog.
				MapDialogFragment newFragment = new MapDialogFragment();
				newFragment.setTargetFragment(RouteFragment.this, 0);
				newFragment.show(ft, "Location");

			}
		});
		toReturnWrapper = (RelativeLayout) rootView.findViewById(R.id.to_custombar_return_wrapper);
		toReturnWrapper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("Location");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);

				// Create and show the dialog.
				MapDialogFragment newFragment = new MapDialogFragment();
				// Request code 1 sends the picked location to restoreToSelection.
				newFragment.setTargetFragment(RouteFragment.this, 1);
				newFragment.show(ft, "Location");

			}
		});

		// Each edit collapses the app bar first, then refilters the from suggestions with the new
		// text.
		fromText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterFromResults(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				collapseAppBar();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// mic button
		View fromMicWrapper = rootView.findViewById(R.id.from_custombar_mic_wrapper);
		// Clears the box and the from query, hides the suggestions and results, then toggles the
		// keyboard.
		fromMicWrapper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fromText.setText("");
				setFromQuery("");
				fromText.requestFocus();
				fromContainer.setVisibility(View.GONE);
				if (routeList != null) {
					routeList.setVisibility(View.GONE);
				}
				toggleKeyboard(fromText);

			}
		});
		fromMicWrapper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				fromText.requestFocus();
				// Returning true consumes the touch, so this path runs on press.
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					fromText.setText("");
					setFromQuery("");
					toggleKeyboard(fromText);
					if (routeList != null) {
						routeList.setVisibility(View.GONE);
					}
				}
				return true;
			}
		});

		// Consuming the touch leaves focus and keyboard handling to this listener; the toggle
		// fires on press, not on release.
		fromText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				fromText.requestFocus();
				collapseAppBar();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					toggleKeyboard(fromText);

				}
				return true;
			}
		});

		// Same wiring as the from box: each edit collapses the app bar and refilters the to
		// suggestions.
		toText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterToResults(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				collapseAppBar();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Mic Button
		View toMicWrapper = rootView.findViewById(R.id.to_custombar_mic_wrapper);
		// Clears the box and the to query, hides the suggestions and results, then toggles the
		// keyboard.
		toMicWrapper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toText.setText("");
				setToQuery("");
				toText.requestFocus();
				toContainer.setVisibility(View.GONE);
				toggleKeyboard(toText);
				if (routeList != null) {
					routeList.setVisibility(View.GONE);
				}
			}
		});
		toMicWrapper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				toText.requestFocus();
				// On press this clears the box and the to query, toggles the keyboard and hides
				// the results; the touch is consumed either way.
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					toText.setText("");
					setToQuery("");
					toggleKeyboard(toText);
					if (routeList != null) {
						routeList.setVisibility(View.GONE);
					}
				}
				return true;
			}
		});

		toText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				collapseAppBar();
				toText.requestFocus();
				// Only the press toggles the keyboard.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					toggleKeyboard(toText);
				return true;
			}
		});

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

}

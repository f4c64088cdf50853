/*
 * Shows a map web page for one trip, given as a single link string that holds two stop names
 * joined by '#'. newInstance stores the link in the arguments, onCreate reads it back, and
 * onViewCreated passes it to fetchLocation, which starts a LocationLoadTask unless one is already
 * running. The task resolves the two names to a Place through BusDataLoader off the UI thread. It
 * then fills a URL template from string resources with the start and end coordinates, city and
 * address, and loads the result into the WebView. A WebViewClient hides the progress view when a
 * page finishes and swaps in an offline message on load errors.
 */
package hari.haran.Fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import hari.haran.Classes.Place;
import hari.haran.R;
import hari.haran.Utils.Callback;
import hari.haran.data.BusDataLoader;

import java.util.ArrayList;

public class MapLinkFragment extends Fragment implements Callback {

    LinearLayout adLayout;
    WebView webView;
    FrameLayout progressBar;
    FrameLayout dummyBg;
    private String link;
    final private String developerUrl = "http://developer.android.com";
    /**
     * Holds the host activity cast in onAttach; it is cleared in onDetach. The load task reports
     * to the fragment's Callback methods, not to this field.
     */
    private FragmentListener listener;
    private boolean inProgress = false;
    private boolean loaded = false;
    public MapLinkFragment() {
    }

    /**
     * The link is stored under "param1", the key onCreate reads back.
     */
    public static MapLinkFragment newInstance(String link) {
        MapLinkFragment fragment = new MapLinkFragment();
        Bundle args = new Bundle();
        args.putString("param1", link);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from the task's onPreExecute when a load starts. It sets inProgress so that
     * fetchLocation ignores further requests until onLoadEnd clears it.
     */
    @Override
    public void onLoadStart() {
        inProgress = true;
        loaded = false;
        dummyBg.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadEnd() {
        progressBar.setVisibility(View.GONE);
        loaded = true;
        dummyBg.setVisibility(View.VISIBLE);
        inProgress = false;
    }

    /**
     * A call made while a task is running is dropped, not queued.
     */
    public void fetchLocation(String link) {
        if (!inProgress) {
            (new LocationLoadTask(this)).execute(new String[]{link});
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the progress view while a load is running, otherwise the background view.
        if (this.inProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            dummyBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaching to a host that does not implement FragmentListener throws, so every host activity
     * must implement the interface.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MapLinkFragment.FragmentListener) {
            this.listener = (MapLinkFragment.FragmentListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.link = this.getArguments().getString("param1");
        }
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        this.progressBar = (FrameLayout)view.findViewById(R.id.bg_progessbar);
        this.progressBar.setVisibility(View.VISIBLE);
        this.webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        this.dummyBg = (FrameLayout)view.findViewById(R.id.dummyfrag_bg);
        this.dummyBg.setVisibility(View.GONE);
        this.adLayout = (LinearLayout) getActivity().findViewById(R.id.adlinear);
        final Activity activity = getActivity();

        // Turns on the window's progress feature for the host activity.
        getActivity().getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        this.webView.setWebViewClient(new WebViewClient() {
            // Hides the progress view once any page, including an error page, has finished
            // loading.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                dummyBg.setVisibility(View.VISIBLE);
            }

            // Called for page load errors: a short toast is shown and the page is replaced by a
            // local message.
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                String summary = "<html><body><h2 align=center>Please Check Your Internet Connection</h2></body></html>";
                MapLinkFragment.this.webView.loadDataWithBaseURL("",summary,"text/html", "UTF-8","");
            }

            // On API 23 and later this overload forwards to the four-argument one for the page
            // itself, so both paths show the same offline message; a failed image or script of
            // the page leaves it shown.
            @TargetApi(android.os.Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                if (request.isForMainFrame()) {
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }
        });
        return view;
    }

    /**
     * Drops the reference to the host so that the fragment does not keep a detached activity.
     */
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts a lookup each time a view is created, unless one is already running.
        this.fetchLocation(this.link);
    }

    public interface FragmentListener {
    }

    /**
     * Raw AsyncTask: the Object-typed callbacks at the end cast their arguments and forward to
     * loadLocation, showLocation and reportProgress.
     */
    private class LocationLoadTask extends AsyncTask {

        private final Callback listener;

        public LocationLoadTask(Callback listener) {
            this.listener = listener;
        }

        /**
         * Runs off the UI thread and overwrites the fragment's link field with the argument. A
         * lookup happens only when the argument splits into exactly two parts on '#'. For example,
         * "a#b" gives ["a","b"], while "a", "a#b#c" or null leave place null. String.split drops
         * trailing empty parts, so "a#" also gives no lookup.
         */
        protected Place loadLocation(String... params) {
            Place place = null;
            link = params[0];
            if(link != null) {
                String[] parts = link.split("#");
                if (parts.length == 2) {
                    ArrayList<String> stages = new ArrayList<String>();
                    stages.add(parts[0]);
                    stages.add(parts[1]);
                    BusDataLoader loader = new BusDataLoader(getActivity());
                    place = loader.loadPlace(stages);
                }
            }
            return place;
        }

        /**
         * Runs on the UI thread with the result of loadLocation. A found Place fills the map URL
         * template; a null Place loads the blank template instead.
         */
        protected void showLocation(Place place) {
            super.onPostExecute(place);
            if (!isAdded()) {
                // The fragment left its activity during the lookup: nothing to show, the load ends
                inProgress = false;
                return;
            }
            // Resources are read only after the isAdded check, since getResources needs the
            // fragment attached.
            Resources res = MapLinkFragment.this.getResources();
            String apiKey = res.getString(R.string.ola_xmapp);
            String url = null;
            if(place != null) {
                LatLng startLoc = place.getLocation();
                String lat = Double.toString(startLoc.latitude);
                String lng = Double.toString(startLoc.longitude);

                LatLng destLoc = place.getStopLocation();
                String endLat = Double.toString(destLoc.latitude);
                String endLng = Double.toString(destLoc.longitude);
                String city = place.getCity();
                String address = place.getAddress();

                // Template arguments in order: start latitude, start longitude, the apiKey
                // resource, end latitude, end longitude, then the URI-encoded city and address.
                url = String.format(res.getString(R.string.ola_url), lat, lng, apiKey,
                        endLat, endLng, Uri.encode(city), Uri.encode(address));
                MapLinkFragment.this.webView.loadUrl(url);
            } else{
                // With no arguments, String.format returns a template without format specifiers
                // unchanged.
                String blankUrl = String.format(res.getString(R.string.blank_ola_url));
                MapLinkFragment.this.webView.loadUrl(blankUrl);
            }
            MapLinkFragment.this.progressBar.setVisibility(View.GONE);
            MapLinkFragment.this.dummyBg.setVisibility(View.VISIBLE);
            this.listener.onLoadEnd();
        }

        protected void reportProgress(Integer... params) {
            super.onProgressUpdate(params);
        }

        /**
         * The cast works because fetchLocation passes a String[] as the varargs array.
         */
        protected Object doInBackground(Object[] params) {
            return this.loadLocation((String[])params);
        }

        protected void onPostExecute(Object result) {
            this.showLocation((Place) result);
        }

        /**
         * Runs on the UI thread, so onLoadStart sets inProgress before the background lookup
         * begins.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            this.listener.onLoadStart();
        }

        protected void onProgressUpdate(Object[] values) {
            this.reportProgress((Integer[])values);
        }
    }
}

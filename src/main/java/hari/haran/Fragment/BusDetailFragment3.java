/*
 * Shows a page whose web view loads a bundled HTML asset with JavaScript and built-in zoom turned
 * on, over a content panel and a progress overlay. onLoadStart and onLoadEnd, from the Callback
 * interface, swap the two panels and keep the loading and loaded flags in step. onActivityCreated
 * shows the overlay again if a load was still running when the view was rebuilt. onCreateView ends
 * in the loaded state: the overlay is hidden and the content panel is shown before it returns.
 */
package hari.haran.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import hari.haran.R;
import hari.haran.Classes.Station;
import hari.haran.Utils.Callback;
import hari.haran.adapter.VenueSearchAdapter;

import java.util.ArrayList;

public class BusDetailFragment3 extends Fragment implements Callback {
    /**
     * Set only by the one-argument constructor; a fragment built with the no-argument constructor
     * keeps it null.
     */
    String routeKey;
    FrameLayout contentBackground, progressBackground;
    VenueSearchAdapter stopAdapter;
    LinearLayout adLayout;
    ArrayList<Station> stations;
    WebView webView;
    View rootView;
    /**
     * loading is true only between onLoadStart and onLoadEnd, and loaded holds the opposite value
     * once a load has begun.
     */
    private boolean loading = false;
    private boolean loaded = false;

    public BusDetailFragment3() {
    }

    @SuppressLint("ValidFragment")
    public BusDetailFragment3(String routeKey) {
        this.routeKey = routeKey;
    }

    @Override
    public void onLoadStart() {
        // Reads contentBackground and progressBackground, which onCreateView assigns, so this must
        // not run before the view exists.
        this.loading = true;
        this.loaded = false;
        {
            contentBackground.setVisibility(View.GONE);
            progressBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadEnd() {
        progressBackground.setVisibility(View.GONE);
        loaded = true;
        {
            contentBackground.setVisibility(View.VISIBLE);
        }
        loading = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so progressBackground is already set when a still-running load
        // shows its overlay again.
        if (this.loading) {
            progressBackground.setVisibility(View.VISIBLE);
        }
        // Builds an adapter over stations with the search_item row layout and shows the content
        // panel, but only once stations holds a list.
        if (stations != null) {
            stopAdapter = new VenueSearchAdapter(getActivity().getApplicationContext(), R.layout.search_item, stations);
            contentBackground.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_bus_detail, container, false);
        progressBackground = (FrameLayout) rootView.findViewById(R.id.bg_progessbar);
        // The overlay is shown while the web view is set up and hidden again further down, so the
        // view always returns in the loaded state.
        progressBackground.setVisibility(View.VISIBLE);
        webView = (WebView) rootView.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.my_accent));
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl("file:///android_asset/track.html");
        contentBackground = (FrameLayout) rootView.findViewById(R.id.dummyfrag_bg);
        contentBackground.setVisibility(View.GONE);
        progressBackground.setVisibility(View.GONE);
        loaded = true;
        {
            contentBackground.setVisibility(View.VISIBLE);
        }
        loading = false;
        // Looked up in the activity's layout, not in rootView, so it stays null if the activity
        // has no view with that id.
        adLayout = (LinearLayout) getActivity().findViewById(R.id.adlinear);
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

    @Override
    public void onStart() {
        super.onStart();
    }

}

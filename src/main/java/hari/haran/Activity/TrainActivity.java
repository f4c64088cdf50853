/*
 * Shows one train's route on a screen with a collapsed app bar, a toolbar titled from the train
 * number, and two tabs: route details and a map. onCreate reads the train number, origin and
 * destination from the launch intent before it builds the screen, because setupAppBar,
 * setupToolbar and setupTabs all use them, and the detail page receives them when the pager is
 * built. The activity also keeps station and search-result lists that other code fills and reads
 * through its public methods. It loads a banner ad whose container is hidden when offline, and
 * passes pause, resume and low-memory calls on to mapFragment when it is set.
 */
package hari.haran.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.SupportMapFragment;

import hari.haran.BaseActivity;
import hari.haran.Classes.Station;
import hari.haran.Fragment.RouteDetailFragment;
import hari.haran.Fragment.RouteMapFragment;
import hari.haran.R;
import hari.haran.SectionsPagerAdapter;

import java.util.ArrayList;

public class TrainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by addStations and read through getStations; onCreate sets it to an empty list.
     */
    ArrayList<Station> stations;
    /**
     * Set by setSearchResults; getSearchResults returns null instead of an empty list.
     */
    ArrayList<Station> searchResults;
    private SectionsPagerAdapter pagerAdapter;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbar;
    TabLayout tabLayout;
    private AppBarLayout appBar;
    String trainNo, origin, destination;
    SupportMapFragment mapFragment;
    private ShareActionProvider shareProvider;
    LinearLayout adLayout;

    /**
     * Builds the pager with two pages in order: position 0 is RouteDetailFragment for the current
     * trainNo, origin and destination, and position 1 is RouteMapFragment, each with a title
     * string and a tab icon selector. It must run after onCreate has read the intent extras, or
     * those fields are still null when the detail page is built.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new SectionsPagerAdapter(getApplicationContext(), getSupportFragmentManager());
        pagerAdapter.addFragment(new RouteDetailFragment(trainNo, origin, destination), getString(R.string.title_section1), R.drawable.tab_train_selector);
        pagerAdapter.addFragment(new RouteMapFragment(), getString(R.string.map_fragment), R.drawable.tab_select_stage);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Starts with the app bar collapsed; the collapsing title is set to the train number but
     * disabled, so the visible title is the one setupToolbar puts on the action bar.
     */
    private void setupAppBar() {
        appBar = (AppBarLayout)findViewById(R.id.appbar);
        appBar.setExpanded(false);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(trainNo);
            collapsingToolbar.setTitleEnabled(false);
        }
    }

    /**
     * Attaches the pager to the tab strip, then replaces each tab's default view with the
     * adapter's custom view; the loop has to come after setupWithViewPager, which creates the tabs
     * from the adapter's pages. Tabs fill the width at a fixed size.
     */
    private void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = pagerAdapter.getTabView(i);
            tab.setCustomView(customView);
        }

        if (tabLayout == null) return;
        // Selecting a tab moves the pager to the same position.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        break;
                    case 1:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    private void setupToolbar(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if(trainNo!=null) {
            // A number without '#' gives one part and is shown as is; "12#34" splits into two
            // parts and shows the transit route title instead. Trailing empty parts are dropped,
            // so "12#" gives ["12"] and the title is "12#", while "#" alone gives zero parts and
            // also shows the transit title.
            if (trainNo.split("#").length == 1) {
                getSupportActionBar().setTitle(trainNo);
            }
            else{
                    getSupportActionBar().setTitle(getResources().getString(R.string.transit_point_route));

            }
        }

        // The up arrow's click arrives as android.R.id.home in onOptionsItemSelected, which goes
        // back.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Appends to the current list and keeps duplicates; does nothing when either list is null.
     */
    public void addStations(ArrayList<Station> newStations){
        if(stations!=null&&newStations!=null)stations.addAll(newStations);
    }
    public void setSearchResults(ArrayList<Station> results){
        searchResults = results;
    }
    /**
     * Used once in onCreate to hide the ad container; having no active network counts as
     * unavailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    /**
     * Builds the one-entry default list only while stations is still null. After onCreate has set
     * an empty list, this returns that list with whatever addStations has added.
     */
    public ArrayList<Station> getStations(){
        if(stations==null){
            stations = new ArrayList<>();
            stations.add(new Station("", "Broadway", "Broadway", 'B'));
        }
        return stations;
    }
    /**
     * Returns null for both a missing and an empty list, so callers only test for null; right
     * after onCreate this is null until setSearchResults passes a non-empty list.
     */
    public ArrayList<Station> getSearchResults(){
        if(searchResults==null||searchResults.size()==0)return null;
        else return searchResults;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Shows a long snackbar whose action button calls back into this same onClick.
        if (view.getId() == R.id.fab) {
            Snackbar.make(findViewById(R.id.coordinatorLayout), "This is Snackbar", Snackbar.LENGTH_LONG).setAction("Action", this).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus);
        // If getExtras() returns null because the intent has none, the first read throws, trainNo
        // becomes a single space, which setupToolbar shows as the title, and origin and
        // destination stay null.
        try {
            trainNo = getIntent().getExtras().getString("TrainNo");
            origin=getIntent().getExtras().getString("origin");
            destination=getIntent().getExtras().getString("destn");
        }catch(Exception e){

                trainNo=" ";
        }
        // Both lists start empty, so getStations skips its default and getSearchResults returns
        // null.
        stations = new ArrayList<>();
        searchResults= new ArrayList<>();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        // The ad request goes out before the connectivity check; when offline only its container
        // is hidden.
        mAdView.loadAd(adRequest);
        adLayout=(LinearLayout)findViewById(R.id.adlinear);

        if(isNetworkAvailable()==false){
            adLayout.setVisibility(View.GONE);
        }

        // Order matters: the app bar and toolbar read trainNo, and setupTabs builds the pages from
        // the extras read above.
        setupAppBar();
        setupToolbar();
        setupTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Wires the share item to a plain-text send intent carrying the store link for this
        // package. If the item has no ShareActionProvider, it gets no intent. Returning true shows
        // the menu.
        getMenuInflater().inflate(R.menu.menu_category_sub, menu);
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        this.shareProvider = ((ShareActionProvider)android.support.v4.view.MenuItemCompat.getActionProvider(shareItem));
        if (this.shareProvider != null)
        {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            shareIntent.setType("text/plain");
            this.shareProvider.setShareIntent(shareIntent);
        }
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Here and in onPause and onResume, the call reaches mapFragment only when it is non-null.
        if(mapFragment!=null)
            mapFragment.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, improveapp opens SendImproveMsgActivity and rateus opens the store
        // listing; any other item goes to the superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.improveapp) {
            Intent intent = new Intent(this, SendImproveMsgActivity.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.rateus) {
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            // The store page opens as its own document in a new task and is not kept in the back
            // stack once the user leaves it.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + getApplicationContext().getPackageName())));
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause(){
        super.onPause();
        if(mapFragment!=null)
            mapFragment.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        if(mapFragment!=null)
            mapFragment.onResume();
    }
}

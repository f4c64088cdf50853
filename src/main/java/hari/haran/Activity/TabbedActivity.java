/*
 * Base for the two-tab screens. Its onCreate builds the toolbar, a banner ad and a ViewPager whose
 * pages come from the subclass's addTabs, then links a TabLayout to the pager. Subclasses supply
 * only addTabs and may use pagerAdapter and viewPager once super.onCreate has returned. The
 * options menu offers sharing a store link, the improve-the-app form and rating the app.
 */
package hari.haran.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import hari.haran.BaseActivity;
import hari.haran.R;
import hari.haran.SectionsPagerAdapter;

/**
 * The two-tab screens opened from the lists (bus, stage, transit route, GPS trace), laid out as
 * TrainActivity: activity_bus with its toolbar titled by the "BusNo" extra, a banner ad hidden
 * when offline, and the menu_category_sub options.
 */
public abstract class TabbedActivity extends BaseActivity {
    /**
     * This is null until onCreate sets it, so subclasses may use it only after super.onCreate.
     */
    protected SectionsPagerAdapter pagerAdapter;
    protected ViewPager viewPager;

    /**
     * Adds the screen's fragments to the adapter in tab order.
     */
    protected abstract void addTabs(SectionsPagerAdapter adapter);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because every findViewById below looks in it, and the toolbar
        // has to exist before setSupportActionBar.
        setContentView(R.layout.activity_bus);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getIntent().getStringExtra("BusNo"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        // The ad is requested whatever the network state; when there is no active network, or it
        // is neither connected nor connecting, only the ad's container is hidden.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            findViewById(R.id.adlinear).setVisibility(View.GONE);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        // The pages are added before setAdapter so that the pager sees the full count the first
        // time it asks.
        addTabs(pagerAdapter);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // This runs after setupWithViewPager, which makes one tab per page, so each tab gets the
        // adapter's custom view for the same index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category_sub, menu);
        // The provider may be null; sharing is then left unset while the menu still shows.
        ShareActionProvider shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_item_share));
        if (shareProvider != null) {
            shareProvider.setShareIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: https://play.google.com/store/apps/details?id=" + getPackageName()));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.improveapp) {
            startActivity(new Intent(this, SendImproveMsgActivity.class));
            return true;
        }
        if (id == R.id.rateus) {
            try {
                // The market scheme opens the store app; when nothing on the device handles it,
                // the web page of the same listing opens instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

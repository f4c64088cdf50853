/*
 * Hosts the app's main screen: a toolbar with a navigation drawer, a collapsing app bar, a
 * four-page tabbed pager of bus, train, route and stage fragments, a banner ad, and an info dialog
 * opened from launch extras. onCreate wires these up in order: it reads the extras, loads the ad,
 * asks for location and storage permissions and fetches the analytics tracker. It then runs
 * setupToolbar, setupDrawer, setupTabs and setupAppBar. Most drawer and options-menu items start
 * another activity, passing a "BusNo" title and a numeric "type" extra. Page changes report a
 * screen view through trackScreen, and leaving by the back button takes two presses, with a
 * delayed task on the shared handler clearing the first press.
 */
package hari.haran;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import hari.haran.Activity.FlashcreenActivity;
import hari.haran.Activity.GPSTraceActivity;
import hari.haran.Activity.MessagesActivity;
import hari.haran.Activity.SendImproveMsgActivity;
import hari.haran.Classes.HistoryEntry;
import hari.haran.Classes.PermissionHelper;
import hari.haran.Fragment.BusNoFragment;
import hari.haran.Fragment.LocationDialogFragment;
import hari.haran.Fragment.MapDialogFragment;
import hari.haran.Fragment.RouteFragment;
import hari.haran.Fragment.RouteSearchFragment;
import hari.haran.Fragment.TrainFragment;
import hari.haran.Utils.GlobalVariables;
import hari.haran.Utils.NotificationStore;

import java.text.DateFormat;
import java.util.Date;

/**
 * Implements the dialog fragments' callbacks so they can hand a chosen place or stage back to this
 * activity, which stores them in pendingName and pendingTitle.
 */
public class MainActivity extends BaseActivity implements LocationDialogFragment.OnLocationSelectedListener, MapDialogFragment.OnStageSelectedListener {
    /**
     * Created during field initialisation on the main thread, so exitResetTask runs there;
     * onDestroy removes any run still pending.
     */
    private Handler handler = new Handler();
    private ShareActionProvider shareProvider;
    private AdView adView;
    private SectionsPagerAdapter pagerAdapter;
    private NavigationView navigationView;
    /**
     * True during the window after a first back press in which a second press leaves the activity.
     */
    private boolean backPressedOnce;
    private AppBarLayout appBar;
    /**
     * Clearing the flag makes the next back press behave like a first press again, showing the
     * hint instead of exiting.
     */
    private final Runnable exitResetTask = new Runnable() {
        @Override
        public void run() {
            MainActivity.this.backPressedOnce = false;
        }
    };


    DrawerLayout drawerLayout;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    TabLayout tabLayout;
    Toast exitToast;
    /**
     * Written and read only through setSelectedTab and getSelectedTab; it stays 0 until a caller
     * sets it.
     */
    int selectedTab;
    LinearLayout adContainer;
    private int[] tabIcons = {
            R.drawable.ic_action_maps_directions_icon_sel,
            R.drawable.ic_action_transport_train_icon_sel,
            R.drawable.ic_action_transport_bus_icon_sel,
            R.drawable.ic_action_location_2_icon_sel
    };
    private long startTimeMillis;
    private long resumeTimeMillis;

    private Tracker tracker;

    /**
     * Hold the last values reported by the location and stage dialog callbacks; both stay empty
     * until a callback fires.
     */
    String pendingTitle = "";
    String pendingName = "";
    /**
     * Filled from the launching intent's extras in onCreate; busNo also serves as the info
     * dialog's title.
     */
    String busNo = "";
    int noteId = 0;
    String shortDetail = "";

    /**
     * The order of the addFragment calls fixes the page positions: 0 bus number, 1 train, 2 route,
     * 3 stage search. currentTabName maps these same indexes back to screen names, so reordering
     * here means changing it too.
     */
    private void setupViewPager(ViewPager viewPager) {

        pagerAdapter = new SectionsPagerAdapter(getApplicationContext(), getSupportFragmentManager());

        // Each fragment gets the accent color, resolved from the application context; the third
        // argument is a selector drawable that getTabView uses as that tab's icon.
        pagerAdapter.addFragment(new BusNoFragment(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.my_accent)),
                getString(R.string.title_section3), R.drawable.tab_bus_selector);

        pagerAdapter.addFragment(new TrainFragment(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.my_accent)),
                getString(R.string.title_section2), R.drawable.tab_train_selector);

        pagerAdapter.addFragment(new RouteFragment(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.my_accent)),
                getString(R.string.title_section1), R.drawable.tab_selector1);

        pagerAdapter.addFragment(new RouteSearchFragment(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.my_accent)),
                getString(R.string.title_section4), R.drawable.tab_select_stage);

        viewPager.setAdapter(pagerAdapter);
        // trackScreen reads the pager's current page, which is already this position; the tab
        // layout's selection only follows after this callback.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                trackScreen();
            }
        });

    }


    /**
     * Wires the navigation drawer: tapping an item closes the drawer and starts that item's
     * action, and a drawer toggle links the drawer to the toolbar's home indicator.
     */
    private void setupDrawer() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        navigationView = (NavigationView) findViewById(R.id.navigation);
        // A null tint list leaves the menu icons in their own colors instead of tinting them with
        // the view's color.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Flips the checked state on every tap, so tapping the same item twice leaves it
                // unchecked.
                if (menuItem.isChecked())
                    menuItem.setChecked(false);
                else
                    menuItem.setChecked(true);
                // The drawer is closed before the switch dispatches, so it is already shut when
                // the user comes back from the started screen.
                drawerLayout.closeDrawers();
                switch (menuItem.getItemId()) {
                    case R.id.sendMail:
                        MainActivity.this.sendFeedbackEmail();
                        return true;
                    case R.id.rateus:
                        // Tries the store app's market: URI first; if no activity handles it, the
                        // ActivityNotFoundException branch opens the web store page for the same
                        // package name.
                        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                        Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);
                        rateApp.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(rateApp);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                        }
                        return true;
                    case R.id.shareapp:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        // The shared text carries a store link built from this package's name;
                        // onCreateOptionsMenu builds the same text for the toolbar share action.
                        intent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                        intent.setType("text/plain");
                        startActivity(intent);
                        return true;

                    case R.id.otherapps:
                        // The MessagesActivity screens differ only in their "BusNo" title and
                        // "type" code; this one uses 999.
                        startActivity(new Intent(MainActivity.this, MessagesActivity.class)
                                .putExtra("BusNo", "Other Apps")
                                .putExtra("type", 999));
                        return true;

                    case R.id.improveapp:
                        Intent improve = new Intent(MainActivity.this, SendImproveMsgActivity.class);
                        startActivity(improve);
                        return true;
                    case R.id.chennaivaasi:
                        startActivity(new Intent(MainActivity.this, GPSTraceActivity.class)
                                .putExtra("BusNo", getString(R.string.aboutus))
                                .putExtra("type", 3));
                        return true;
                    case R.id.terms:
                        startActivity(new Intent(MainActivity.this, MessagesActivity.class)
                                .putExtra("BusNo", getString(R.string.terms))
                                .putExtra("type", 1));
                        return true;
                    case R.id.aboutus:
                        startActivity(new Intent(MainActivity.this, MessagesActivity.class)
                                .putExtra("BusNo", getString(R.string.aboutus))
                                .putExtra("type", 3));
                        return true;
                    case R.id.private_policy:
                        startActivity(new Intent(MainActivity.this, MessagesActivity.class)
                                .putExtra("BusNo", getString(R.string.privacy_policy))
                                .putExtra("type", 998));
                        return true;
                    // Unknown ids show a toast but still return true, so every drawer selection
                    // counts as handled.
                    default:
                        Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
                        return true;
                }
            }
        });

        // The overridden open and close callbacks only call super, so the toggle keeps its default
        // indicator behavior.
        android.support.v7.app.ActionBarDrawerToggle drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        // Brings the toggle's indicator in line with whether the drawer is open or closed right
        // now.
        drawerToggle.syncState();
    }

    /**
     * Sets a title on the collapsing toolbar but switches its own title display off.
     */
    private void setupAppBar() {
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle("MTC Bus Route");
            collapsingToolbar.setTitleEnabled(false);
        }
        // Collapses the app bar when there is no connection, matching onCreate, which hides the ad
        // area in the same case.
        if (!isNetworkAvailable() && appBar != null)
            appBar.setExpanded(false);
    }

    /**
     * Creates the pages, lets the tab layout build one tab per page, then replaces each tab's
     * content with the adapter's icon-and-title view.
     */
    private void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        setupViewPager(viewPager);
        // setupWithViewPager reads the adapter's page count and titles, so setupViewPager has to
        // run first.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The tab count equals the adapter's page count at this point, so getTabView(i) stays
        // within the adapter's lists.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = pagerAdapter.getTabView(i);
            tab.setCustomView(view);
        }
        if (tabLayout == null)
            return;
        // Tapping a tab moves the pager to that tab's position; when the page changes, the pager's
        // listener then runs trackScreen.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /**
     * Installs the layout's toolbar as the support action bar and shows the home indicator;
     * onOptionsItemSelected receives taps on it as android.R.id.home and opens the drawer.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
            setSupportActionBar(toolbar);
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("MTC Bus Route");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Sends a screen-view hit named "Page~" plus the current tab's name, for example "Page~Train"
     * while page 1 is showing.
     */
    private void trackScreen() {

        String screenName = currentTabName();
        // onCreate normally sets the tracker already; if it is still null when a page callback
        // arrives, it is taken from the application object here.
        if (tracker == null) {
            GlobalVariables globalVariables = (GlobalVariables) getApplication();
            tracker = globalVariables.getTracker();
        }
        tracker.setScreenName("Page~" + screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Finds the pager by id on every call and maps its current page index to a fixed name.
     */
    private String currentTabName() {
        // "Main" is returned when the position is above 3.
        String result = "Main";
        switch (((ViewPager) findViewById(R.id.viewpager)).getCurrentItem()) {
            case 0:
                result = "BusNo";
                break;
            case 1:
                result = "Train";
                break;
            case 2:
                result = "Route";
                break;
            case 3:
                result = "Stage";
                break;
        }
        return result;
    }

    /**
     * Shows a cancelable dialog with the detail text. When both the title and the detail hold real
     * text, the message is also saved to the notification history with the current time.
     */
    public void showInfoDialog(int notificationId, final String title, String detail) {

        this.shortDetail = detail;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
        builder.setMessage(this.shortDetail);
        builder.setCancelable(true);
        NotificationStore notificationStore = new NotificationStore();
        // compareToIgnoreCase returns 0 only for an equal string, so this rejects null, empty and
        // single-space values for both title and detail. For example, title "27B" with detail " "
        // still shows the dialog but saves nothing.
        if (title != null && title.compareToIgnoreCase("") != 0 && title.compareToIgnoreCase(" ") != 0 &&
                this.shortDetail != null && this.shortDetail.compareToIgnoreCase("") != 0 && this
                .shortDetail.compareToIgnoreCase(" ") != 0) {
            // The timestamp is formatted in the default locale's date-time style and stored as
            // text.
            String currentDateTimeString = DateFormat.getDateTimeInstance()
                    .format(new Date());
            notificationStore.addNotification(getApplicationContext(), new HistoryEntry(notificationId,
                    title, this.shortDetail, currentDateTimeString));
        }
        // "More Info" opens MessagesActivity with type 15, the same code the notifications menu
        // item uses, passing the title and the detail.
        builder.setPositiveButton("More Info", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // shortDetail is read from the field when the button is clicked, so a later
                // showInfoDialog call changes what this dialog passes on. title is fixed per call.
                startActivity(new Intent(MainActivity.this, MessagesActivity.class)
                        .putExtra("BusNo", title)
                        .putExtra("ShortDetail", shortDetail)
                        .putExtra("type", 15));
            }
        });
        builder.setNegativeButton("Got It", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });
        // The dialog is shown whether or not the entry was saved.
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onLocationSelected(String placeName) {
        this.pendingName = placeName;
    }

    @Override
    public void onStageSelected(String stageName) {
        this.pendingTitle = stageName;
    }


    public void setSelectedTab(int selectedId) {
        this.selectedTab = selectedId;
    }

    /**
     * Returns true only when an active network exists and is connected or still connecting; with
     * no active network it returns false.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Starts a chooser of apps that handle a mailto: address built from the contact email string,
     * with an empty subject and body.
     */
    public void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("message/rfc822");
        emailIntent.setData(Uri.parse("mailto:" + getString(R.string.contactusemailid)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An ActivityNotFoundException from starting the chooser is caught and reported as a toast
        // instead of crashing.
        try {
            startActivity(Intent.createChooser(emailIntent, "Send Feedback"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }

    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * The first back press only sets the flag and shows a hint toast. A second press while the
     * flag is still set cancels that toast and runs the default back behavior.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            if (exitToast != null) {
                exitToast.cancel();
            }
            super.onBackPressed();
            return;
        } else {
            backPressedOnce = true;
            exitToast = Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT);
            exitToast.show();
        }
        // Only a first press reaches this line, and each one schedules its own reset five seconds
        // later. For example, presses at 0 s and 3 s exit, while presses at 0 s and 6 s each just
        // show the hint, because the reset ran at 5 s.
        handler.postDelayed(exitResetTask, 5000);
    }


    /**
     * The content view is set first because every later step looks up views in it. setupTabs must
     * finish before the pager can be read, for example by trackScreen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        startTimeMillis = SystemClock.uptimeMillis();

        // A launch without extras makes getExtras() return null. The resulting exception is caught
        // here, busNo becomes a single space, and no dialog opens.
        try {
            busNo = getIntent().getExtras().getString("BusNo");
            shortDetail = getIntent().getExtras().getString("shortdetail");
            noteId = getIntent().getExtras().getInt("noteid");
            // The dialog opens only for a non-null, non-empty "BusNo" extra; a missing "noteid"
            // reads as 0.
            if (busNo != null && busNo.compareToIgnoreCase("") != 0)
                showInfoDialog(noteId, busNo, shortDetail);

        } catch (Exception ex) {
            busNo = " ";
        }
        adView = (AdView) findViewById(R.id.adView);
        // The banner gets a default ad request; onPause, onResume and onDestroy pass the lifecycle
        // on to the same view.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Write storage is checked regardless of the location result, and read storage is asked
        // for only while write is still missing.
        PermissionHelper helper = new PermissionHelper(this);

        // Write storage is requested whether or not location is granted. Read storage is only
        // requested when write is not granted.
        if (!helper.isLocationGranted()) {
            helper.requestLocationPermission();
        }
        if (!helper.isWriteStorageGranted()) {
            helper.requestWriteStoragePermission();
            if (!helper.isReadStorageGranted()) {
                helper.requestReadStoragePermission();
            }
        }

        // Fetching the tracker here means trackScreen normally finds it already set.
        GlobalVariables globalVariable = (GlobalVariables) getApplication();
        tracker = globalVariable.getTracker();

        adContainer = (LinearLayout) findViewById(R.id.adlinear);

        setupToolbar();

        setupDrawer();

        setupTabs();

        setupAppBar();

        // With no network the whole ad area is removed from the layout, along with the app bar
        // collapse done in setupAppBar.
        if (!isNetworkAvailable())
            adContainer.setVisibility(View.GONE);
    }

    /**
     * Inflates the toolbar menu and gives its share action a plain-text intent carrying the store
     * link; returning true lets the menu appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category, menu);
        MenuItem item = menu.findItem(R.id.menu_item_share);
        shareProvider = (ShareActionProvider) android.support.v4.view.MenuItemCompat.getActionProvider(item);
        if (shareProvider != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            intent.setType("text/plain");
            shareProvider.setShareIntent(intent);

        }
        return true;
    }

    /**
     * The ad view is destroyed before the activity, and any pending back-press reset is removed so
     * it cannot run after destruction.
     */
    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacks(exitResetTask);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    /**
     * Each matched action returns true as handled; ids that match no case fall through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (drawerLayout != null)
                    drawerLayout.openDrawer(Gravity.START);
                return true;
            case R.id.emergency_flash:
                intent = new Intent(MainActivity.this, FlashcreenActivity.class);
                startActivity(intent);
                return true;
            case R.id.notiications:
                intent = new Intent(MainActivity.this, MessagesActivity.class)
                        .putExtra("BusNo", "")
                        .putExtra("type", 15);
                startActivity(intent);
                return true;

            case R.id.improveapp:
                intent = new Intent(MainActivity.this, SendImproveMsgActivity.class);
                startActivity(intent);
                return true;
            case R.id.gps_trace:
                intent = new Intent(MainActivity.this, GPSTraceActivity.class);
                startActivity(intent);
                return true;
            case R.id.legends:
                intent = new Intent(MainActivity.this, MessagesActivity.class)
                        .putExtra("BusNo", getString(R.string.legends))
                        .putExtra("type", 5);
                startActivity(intent);
                return true;
            // Uses the same store fallback as the drawer's rate item: the market URI first, and
            // the web page if no app handles it.
            case R.id.rateus:
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);
                rateApp.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(rateApp);
                    return true;
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                    return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The ad pauses before the activity does, and onResume resumes it before the activity resumes.
     */
    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();

        // Stores the uptime in milliseconds since boot at every resume, overwriting the previous
        // value.
        resumeTimeMillis = SystemClock.uptimeMillis();
    }

}

/*
 * Picks one fragment from the integer "type" extra and adds it to the container of
 * activity_fragment_host, under a toolbar titled by "BusNo" whose up arrow acts as back. Types 1,
 * 3, 5, 998 and 999 each give a MessageFragment with its own HTML string. Type 20 gives a
 * MapLinkFragment built from the title, and every other value gives a NotificationsFragment.
 */
package hari.haran.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import hari.haran.BaseActivity;
import hari.haran.Fragment.MapLinkFragment;
import hari.haran.Fragment.MessageFragment;
import hari.haran.Fragment.NotificationsFragment;
import hari.haran.R;

/**
 * Shows the page its "type" extra asks for: an HTML message (1 terms, 3 about, 5 legends,
 * 998 privacy, 999 other apps), the stored notifications (15) or the cab page (20). "BusNo" is
 * the title and, for type 20, the page's places.
 */
public class MessagesActivity extends BaseActivity implements MessageFragment.OnFragmentInteractionListener, MapLinkFragment.FragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        String title = getIntent().getStringExtra("BusNo");
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager restores the fragment added before, so adding another
        // would stack a second page; the title is still set above.
        if (savedInstanceState != null) {
            return;
        }
        Fragment page;
        // A missing extra reads as 0, so it falls to the notifications page, the same as 15.
        switch (getIntent().getIntExtra("type", 0)) {
            case 1:
                page = MessageFragment.newInstance(getString(R.string.terms_html));
                break;
            case 3:
                page = MessageFragment.newInstance(getString(R.string.aboutus_html));
                break;
            case 5:
                page = MessageFragment.newInstance(getString(R.string.legends_html));
                break;
            case 998:
                page = MessageFragment.newInstance(getString(R.string.privacy_policy_html));
                break;
            case 999:
                page = MessageFragment.newInstance(getString(R.string.other_apps_html));
                break;
            case 20:
                page = MapLinkFragment.newInstance(title);
                break;
            default:
                page = new NotificationsFragment();
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container, page).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes back like the system back button, and returning true marks the press
        // as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

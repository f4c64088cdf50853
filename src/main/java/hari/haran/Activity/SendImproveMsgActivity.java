/*
 * Puts a SendImproveMsgActivityFragment in the container of activity_fragment_host, under a
 * toolbar whose up arrow acts as back.
 */
package hari.haran.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import hari.haran.BaseActivity;
import hari.haran.Fragment.SendImproveMsgActivityFragment;
import hari.haran.R;

/**
 * Hosts the improve-the-app form.
 */
public class SendImproveMsgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The form is added only on first creation; after recreation the fragment manager has
        // already restored it, and adding again would put a second form on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new SendImproveMsgActivityFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true keeps the up press from reaching the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows a dialog whose ViewPager holds two tabs: BusDetailFragment3 for a fixed route number and
 * TrainRouteMapFragment. onCreateView sets the title text from the target request code, then
 * setupTabs builds the pager and the custom tab views. Its dismiss button only closes the dialog.
 * onCreateDialog and onStart adjust the window the same way as MapDialogFragment.
 */
package hari.haran.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import hari.haran.R;
import hari.haran.SectionsPagerAdapter;

public class TabbedDialogFragment extends DialogFragment {


    private SectionsPagerAdapter adapter;

    /**
     * Passed to BusDetailFragment3 when the pages are built. Nothing in this class changes it.
     */
    String routeNumber = "5A";


    TabLayout tabLayout;


    Button dismissButton;
    TextView titleView;
    boolean selected=false;

    int stageType=0;

    /**
     * The order of the addFragment calls fixes the tab positions: the bus page is 0 and the map is
     * 1. The child fragment manager nests both pages inside this dialog.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new SectionsPagerAdapter(getActivity(), getChildFragmentManager());

        adapter.addFragment(new BusDetailFragment3(routeNumber), getString(R.string.title_section1), R.drawable.tab_bus_selector);

        adapter.addFragment(new TrainRouteMapFragment(), getString(R.string.map_fragment), R.drawable.tab_select_stage);

        viewPager.setAdapter(adapter);
    }


    private void setupTabs(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        setupViewPager(viewPager);

        // setupWithViewPager creates the tabs from the adapter, so the custom views can only be
        // set after it, in the loop below.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        for(int i=0;i<tabLayout.getTabCount();i++){
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
        // tabLayout was already used above, so a null here would have thrown before reaching this
        // line.
        if (tabLayout == null) return;
        // Selecting a tab moves the pager to the same position. The switch cases do nothing beyond
        // that.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                switch(tab.getPosition()){
                    case 0:break;
                    case 1:break;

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

    public TabbedDialogFragment() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();

        dialog.setCanceledOnTouchOutside(true);
        // Must run before the content view is set, which is why it is done in onCreateDialog
        // rather than onCreateView.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.dialog_train_network, container, false);

        titleView = (TextView)view.findViewById(R.id.textView2);
        try {
            // Uses the same request-code mapping as MapDialogFragment. An exception is ignored,
            // leaving the layout's own title text.
            stageType = getTargetRequestCode();

            switch (stageType) {
                case 0:
                case 1:
                    titleView.setText("Near by Bus Stages");
                    break;
                case 2:
                case 3:
                    titleView.setText("Near by Railway Stations");
                    break;
                default:
                    titleView.setText("Near by Transit Locations");
            }
        }catch(Exception e){
            String err=e.getMessage()!=null?e.getMessage():"Something Went Wrong";
        }

        setupTabs(view);

        getDialog().setTitle("Select Stage");
        dismissButton = view.findViewById(R.id.dismiss);
        // Always red, because this dialog has no selection state to report.
        dismissButton.setBackgroundColor(Color.RED);
        dismissButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            getDialog().dismiss();
                        }catch(Exception e){
                            String err=e.getMessage()!=null?e.getMessage():"Something Went Wrong";
                        }
                    }
                }
        );

        return view;
    }



    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * The dialog window exists here. A zero dimAmount leaves the background undimmed, and
     * FILL_HORIZONTAL stretches the window across the screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getDialog().getWindow();

            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.0f;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            windowParams.gravity = Gravity.FILL_HORIZONTAL;
            window.setAttributes(windowParams);
        }catch(Exception e){
            String err=e.getMessage()!=null?e.getMessage():"Something Went Wrong";
        }
    }

}

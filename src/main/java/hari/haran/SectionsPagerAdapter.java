/*
 * Backs the main pager with fragments added one by one, keeping each page's fragment, title and
 * tab icon at the same index across three lists. MainActivity adds every page before setting the
 * adapter, then asks getTabView for a custom icon-and-title view for each tab.
 */
package hari.haran;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    /**
     * The fragments, titles and icon id lists run in parallel, one entry per page, and getCount
     * uses the fragment list's size.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private List<Integer> tabIconIds = new ArrayList<>();
    private int[] defaultIcons =  {R.drawable.tab_selector1,  R.drawable.tab_train_selector,   R.drawable.tab_bus_selector,  R.drawable.tab_select_stage};
    private Context context;
    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context=context;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * iconId is a drawable resource id used as the tab icon at the same position.
     */
    public void addFragment(Fragment fragment, final String title ,int iconId) {
        // Appending to all three lists in one call keeps them the same length, so any position
        // below getCount is also valid for the titles and icons.
        fragments.add(fragment);
        tabIconIds.add(iconId);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return titles.get(i);
    }
    public View getTabView(int position) {

        // The tab view is inflated with no parent and filled from the lists at this position.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.tabText);
        ImageView tabImage=(ImageView) v.findViewById(R.id.tabImage);
        tv.setText(titles.get(position));
        tabImage.setImageResource(tabIconIds.get(position));
        // The first tab starts out selected
        if(position==0) {
            v.setSelected(true);
        }
        return v;
    }

}

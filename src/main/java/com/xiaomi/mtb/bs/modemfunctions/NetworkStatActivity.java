package com.xiaomi.mtb.bs.modemfunctions;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.xiaomi.mtb.R;
import com.xiaomi.mtb.bs.modemfunctions.fragment.CheckerFragmentFactory;
import com.xiaomi.mtb.bs.modemfunctions.fragment.NetworkStatCheckerFragment;
import com.xiaomi.mtb.bs.modemfunctions.fragment.StubFragment;
import com.xiaomi.mtb.bs.modemfunctions.fragment.VoiceCallCheckerFragment;
import com.xiaomi.mtb.bs.modemfunctions.presenter.CheckerPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Three tabs, Network, Call Stat and Data Stat, each backed by a ViewPager page. Tab and page
 * selection are kept in step.
 */
public class NetworkStatActivity extends FragmentActivity implements ActionBar.TabListener,
                                                                     ViewPager.OnPageChangeListener{
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private ActionBar mActionBar;

    private CheckerFragmentFactory mCheckerFragmentFactory = new CheckerFragmentFactory();
    private List<StubFragment> mFragmentList = new ArrayList<>();
    private CheckerPresenter mCheckerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored; the pages are rebuilt below with their presenter.
        super.onCreate(null);
        setContentView(R.layout.network_stat_activity);
        mCheckerPresenter = new CheckerPresenter(this);

        // Both checker fragments share one presenter. Only the network fragment also receives
        // signal strength updates.
        NetworkStatCheckerFragment mNetworkStatCheckerFragment = (NetworkStatCheckerFragment) mCheckerFragmentFactory
                .createFragment("Network");
        mNetworkStatCheckerFragment.setCheckerPresenter(mCheckerPresenter);
        mCheckerPresenter.setSignalStrengthsListener(mNetworkStatCheckerFragment);

        VoiceCallCheckerFragment mVoiceCallCheckerFragment = (VoiceCallCheckerFragment) mCheckerFragmentFactory
                .createFragment("Call Stat");
        mVoiceCallCheckerFragment.setCheckerPresenter(mCheckerPresenter);

        // Cleared first so the list holds exactly these three. Its order sets both page positions
        // and tab order.
        mFragmentList.clear();
        mFragmentList.add(mNetworkStatCheckerFragment);
        mFragmentList.add(mVoiceCallCheckerFragment);
        mFragmentList.add(mCheckerFragmentFactory.createFragment("Data Stat"));

        // set up the action bar.
        mActionBar = getActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Create the adapter that will return a fragment for each of the primary sections of the
        // activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Page swipes update the selected tab through onPageSelected.
        mViewPager.setOnPageChangeListener(this);

        // For each of the sections in the app, add a tab to the action bar.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            // Create a tab with text corresponding to the page title defined by the adapter.
            // Also specify this Activity object, which implements the TabListener interface, as the
            // callback (listener) for when this tab is selected.
            mActionBar.addTab(
                    mActionBar.newTab()
                              .setText(mSectionsPagerAdapter.getPageTitle(i))
                              .setTabListener(this));
        }
        // Show the first page
        mViewPager.setCurrentItem(0);
        // Matches the tab to the page shown first.
        mActionBar.setSelectedNavigationItem(0);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Sync runs both ways with onTabSelected, and the second call targets the position that is
        // already current.
        mActionBar.setSelectedNavigationItem(position);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        mActionBar.setSelectedNavigationItem(tab.getPosition());
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released only after the activity itself has been torn down.
        mCheckerPresenter.onDestroy();
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one of the sections/
     * tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in onCreate rather than new ones, so the presenter set
            // on them stays in place.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // One page per fragment in the list.
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab text comes from each fragment's own title.
            return mFragmentList.get(position).getTitle();
        }
    }
}

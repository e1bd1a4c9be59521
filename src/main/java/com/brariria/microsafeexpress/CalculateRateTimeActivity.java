/*
 * Shows two swipeable pages, Time and Rate, under a toolbar with an up button. Tabs and fragments
 * are appended in the same order before the adapter is set, so a tab's position is also its page
 * index. A tab listener moves the pager and a page listener moves the tabs, keeping both in step.
 */
package com.brariria.microsafeexpress;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class CalculateRateTimeActivity extends android.support.v7.app.AppCompatActivity implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<android.support.v4.app.Fragment> fragments;
    private FragmentTabAdapter pagerAdapter;

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        fragments = new ArrayList<>();
        // The list is handed to the adapter empty and is filled by addTabs before setAdapter runs.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
    }

    private void setupViews() {

        // set toolbar and back navigation
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // set tab listener
        tabLayout.addOnTabSelectedListener(this);

        // add tabs now
        addTabs();

        // set adapter on viewpager
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A limit of 2 exceeds the two pages, so neither page is destroyed while the other is
        // shown.
        viewPager.setOffscreenPageLimit(2);
    }

    private void addTabs() {

        // add time tab
        tabLayout.addTab(tabLayout.newTab().setText("Time"));
        fragments.add(new TimeFragment());

        // add rate tab
        tabLayout.addTab(tabLayout.newTab().setText("Rate"));
        fragments.add(new RateFragment());
    }

    // tab selection callbacks

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 0 is Time and 1 is Rate, matching the order in addTabs.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_calculate_rate_time);

        bindViews();
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like the back key and closes this screen.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

}

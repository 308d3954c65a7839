/*
 * Provides the fragments for the main screen's pager, with the page count taken from the titles
 * list. FragmentPagerAdapter calls getItem only when a page's fragment does not exist yet, so each
 * call returns a new instance.
 */
package com.velvenex.qrcodereader.scanner.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvenex.qrcodereader.scanner.fragment.HistoryFragment;
import com.velvenex.qrcodereader.scanner.fragment.ScanFragment;
import com.velvenex.qrcodereader.scanner.fragment.SelectGenerationTypeFragment;
import com.velvenex.qrcodereader.scanner.fragment.SettingsFragment;

import java.util.ArrayList;

/**
 * The main screen's pages in the order of the bottom bar: scan, generate, history, settings.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<String> titles;

    public MainPagerAdapter(FragmentManager fragmentManager, ArrayList<String> titles) {
        super(fragmentManager);
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new SelectGenerationTypeFragment();
            case 2:
                return new HistoryFragment();
            case 3:
                return new SettingsFragment();
            // Position 0 and any position past 3 give the scan page, so a titles list longer than
            // four would add more scan pages.
            default:
                return new ScanFragment();
        }
    }

    @Override
    public int getCount() {
        // The caller's list decides the number of pages; its order must match the switch above.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

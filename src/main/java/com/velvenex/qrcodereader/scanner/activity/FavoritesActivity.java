/*
 * Shows the saved favorite codes in a list, lets the user open one, unstar a single entry or clear
 * them all, and keeps preference storage in step with each change. onCreate runs four init steps
 * in a fixed order: theme and context, then views and ads, then lists and adapter, then listeners.
 * Six parallel string lists, one per stored favorites key, share one index per entry and are held
 * newest first, the reverse of stored order. Deleting also unflags matching entries in the scanned
 * and created stores, and every change ends with refreshList.
 */
package com.velvenex.qrcodereader.scanner.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvenex.qrcodereader.scanner.R;
import com.velvenex.qrcodereader.scanner.adapter.HistoryAdapter;
import com.velvenex.qrcodereader.scanner.data.constant.Constants;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;
import com.velvenex.qrcodereader.scanner.utility.ActivityUtils;
import com.velvenex.qrcodereader.scanner.utility.DialogUtils;
import com.velvenex.qrcodereader.scanner.utility.ads.AdManager;

import java.util.ArrayList;
import java.util.Collections;

public class FavoritesActivity extends AppCompatActivity {

    private Activity mActivity;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private TextView noResultView;
    private HistoryAdapter adapter;

    private ImageView deleteAllFavoritesBtn;

    /**
     * Parallel lists where index i in each describes the same favorite, so every remove and
     * reverse must be applied to all six or a click will read mismatched data.
     */
    private ArrayList<String> arrayResultList;
    private ArrayList<String> arrayDateList;
    private ArrayList<String> arrayColorList;
    private ArrayList<String> arrayTypeList;
    private ArrayList<String> arrayIsStarCheckedList;
    private ArrayList<String> arrayImageDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initVars calls setTheme before initViews inflates the layout,
        // initFunctionality needs mRecyclerView from initViews, and initListeners needs the
        // adapter created in initFunctionality.
        initVars();
        initViews();
        initFunctionality();
        initListeners();
    }

    private void initVars() {
        //set theme, if any
        boolean isDark = AppPreference.getInstance(getApplicationContext()).getBoolean("dark", false);
        // The theme has to be set here, before setContentView in initViews, or the layout is
        // inflated with the default theme.
        if (isDark) {
            setTheme(R.style.DarkTheme);
        }

        //set local global variables
        mActivity = FavoritesActivity.this;
        mContext = getApplicationContext();

        //load full screen ad
        AdManager.getInstance(mActivity).loadFullScreenAd(mActivity);

    }

    private void initViews() {
        //set views
        setContentView(R.layout.activity_favorites);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.favorites));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mRecyclerView = findViewById(R.id.recycler_view);
        noResultView = findViewById(R.id.noFavoriteItems);
        deleteAllFavoritesBtn = findViewById(R.id.deleteAllFavoritesBtn);

        //load ads
        AdManager.getInstance(mActivity).loadFullScreenAd(mActivity);
        AdManager.getInstance(mActivity).showBannerAd(findViewById(R.id.adViewFavorites),mActivity);
    }


    public void initFunctionality() {
        //set necessary arrays to be used
        arrayResultList = new ArrayList<String>();
        arrayDateList = new ArrayList<String>();
        arrayColorList = new ArrayList<String>();
        arrayIsStarCheckedList = new ArrayList<String>();
        arrayTypeList = new ArrayList<String>();
        arrayImageDataList = new ArrayList<String>();

        // Only the result, date and star lists are handed to the adapter; color, type and image
        // data are read only in the click handler. The lists are later filled in place rather than
        // reassigned, so these same objects are the ones that change.
        adapter = new HistoryAdapter(mContext, arrayResultList, arrayDateList, arrayIsStarCheckedList, false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(adapter);

        //populate lists with data
        addDataForAllLists();

        //refresh list
        refreshList();
    }

    private void initListeners() {
        adapter.setClickListener(new HistoryAdapter.ClickListener() {
            @Override
            public void onItemClicked(int position) {
                // All values for the entry are read at click time and captured for the ad-closed
                // callback, so the result screen gets the entry that was tapped.
                final String resultStr = arrayResultList.get(position);
                final String imageFile = arrayImageDataList.get(position);
                final String codeType = arrayTypeList.get(position);
                final String currentColor = arrayColorList.get(position);
                final int fragmentType = Constants.HISTORY_FAVORITES_FRAGMENT;

                // The result screen opens only from onInterstitialAdClosed, so navigation waits on
                // the ad manager calling back.
                AdManager.getInstance(mActivity).showInterstitialAd(new AdManager.AdClosedListener() {
                    @Override
                    public void onInterstitialAdClosed() {
                        ActivityUtils.getInstance().invokeResultActivity(mActivity, resultStr, imageFile,
                                codeType, currentColor, fragmentType, position);
                    }
                });
            }

            @Override
            public void onItemLongClicked(int position) {
            }

            @Override
            public void onDeleteClicked(int position) {
            }

            // The add flag is not read: on this screen every star tap is treated as a request to
            // unfavorite, and nothing changes unless the user confirms.
            @Override
            public void onStarClicked(final int position, final boolean add) {
                //confirm whether they want to delete the item
                DialogUtils.showDialogPrompt(mActivity, null, getString(R.string.delete_message_favorite),
                        getString(R.string.yes), getString(R.string.no), true, new DialogUtils.DialogActionListener() {
                            @Override
                            public void onPositiveClick() {
                                delete(position);
                            }
                        });
            }
        });

        // A separate confirmation guards deleteAll; nothing is removed unless the positive option
        // is chosen.
        deleteAllFavoritesBtn.setOnClickListener(view -> {
            //confirm whether they want to delete all items in list
            DialogUtils.showDialogPrompt(mActivity, null, getString(R.string.delete_message_all_favorite),
                    getString(R.string.yes), getString(R.string.no), true, new DialogUtils.DialogActionListener() {
                        @Override
                        public void onPositiveClick() {
                            deleteAll();
                        }
                    });
        });
    }

    /**
     * Removes the favorite at a display position from memory and storage. The scanned and created
     * stores are updated first, because their matching loops read arrayResultList and
     * arrayDateList at position, and the removals further down shift those indexes.
     */
    private void delete(int position) {
        //set necessary arrays to be used from scanned and created shared preferences
        ArrayList<String> final_result_array_list_of_scanned = new ArrayList<String>(AppPreference.getInstance(mContext).getStringArray("result_list_of_scanned"));
        ArrayList<String> final_date_array_list_of_scanned = new ArrayList<String>(AppPreference.getInstance(mContext).getStringArray("date_list_of_scanned"));
        ArrayList<String> final_is_favorite_array_list_of_scanned = new ArrayList<String>(AppPreference.getInstance(mContext).getStringArray("is_favorite_of_scanned"));

        ArrayList<String> final_result_array_list_of_created = new ArrayList<String>(AppPreference.getInstance(mContext).getStringArray("result_list_of_created"));
        ArrayList<String> final_date_array_list_of_created = new ArrayList<String>(AppPreference.getInstance(mContext).getStringArray("date_list_of_created"));
        ArrayList<String> final_is_favorite_array_list_of_created = new ArrayList<String>(AppPreference.getInstance(mContext).getStringArray("is_favorite_of_created"));

        //change is star checked to false in scanned results array in shared preferences
        for (int j = 0; j < final_result_array_list_of_scanned.size(); j++) {
            if (arrayResultList.get(position).equals(final_result_array_list_of_scanned.get(j))
                    && arrayDateList.get(position).equals(final_date_array_list_of_scanned.get(j))
                    && "true".equals(final_is_favorite_array_list_of_scanned.get(j))) {
                // The key is set to null before the edited list is written back, the same
                // null-then-write order used for every key in this class.
                AppPreference.getInstance(mContext).setStringArray("is_favorite_of_scanned", null);
                final_is_favorite_array_list_of_scanned.set(j, "false");
                AppPreference.getInstance(mContext).setStringArray("is_favorite_of_scanned", final_is_favorite_array_list_of_scanned);
                break;
            }
        }

        //change is star checked to false in created results array in shared preferences
        for (int j = 0; j < final_result_array_list_of_created.size(); j++) {
            if (arrayResultList.get(position).equals(final_result_array_list_of_created.get(j))
                    && arrayDateList.get(position).equals(final_date_array_list_of_created.get(j))
                    && "true".equals(final_is_favorite_array_list_of_created.get(j))) {
                AppPreference.getInstance(mContext).setStringArray("is_favorite_of_created", null);
                final_is_favorite_array_list_of_created.set(j, "false");
                AppPreference.getInstance(mContext).setStringArray("is_favorite_of_created", final_is_favorite_array_list_of_created);
                break;
            }
        }

        //delete results array in shared preferences
        AppPreference.getInstance(mContext).setStringArray("result_list_of_favorites", null);
        // Stored order is oldest first and the in-memory list is newest first, so the list is
        // reversed to stored order for saving and reversed back for display. Example: stored [A,
        // B, C] shows as [C, B, A]; deleting position 1 leaves [C, A], saved as [A, C], then
        // restored to [C, A].
        arrayResultList.remove(position);
        Collections.reverse(arrayResultList);
        AppPreference.getInstance(mContext).setStringArray("result_list_of_favorites", arrayResultList);
        Collections.reverse(arrayResultList);

        //delete dates array in shared preferences
        AppPreference.getInstance(mContext).setStringArray("date_list_of_favorites", null);
        // Same remove, reverse, save, reverse steps with the same position keep the date list
        // aligned with the result list; the four lists below repeat them.
        arrayDateList.remove(position);
        Collections.reverse(arrayDateList);
        AppPreference.getInstance(mContext).setStringArray("date_list_of_favorites", arrayDateList);
        Collections.reverse(arrayDateList);

        //delete colors array in shared preferences
        AppPreference.getInstance(mContext).setStringArray("color_list_of_favorites", null);
        arrayColorList.remove(position);
        Collections.reverse(arrayColorList);
        AppPreference.getInstance(mContext).setStringArray("color_list_of_favorites", arrayColorList);
        Collections.reverse(arrayColorList);

        //delete types array in shared preferences
        AppPreference.getInstance(mContext).setStringArray("type_of_code_favorites", null);
        arrayTypeList.remove(position);
        Collections.reverse(arrayTypeList);
        AppPreference.getInstance(mContext).setStringArray("type_of_code_favorites", arrayTypeList);
        Collections.reverse(arrayTypeList);

        //delete is favorite array in shared preferences
        AppPreference.getInstance(mContext).setStringArray("is_favorite_of_favorites", null);
        arrayIsStarCheckedList.remove(position);
        Collections.reverse(arrayIsStarCheckedList);
        AppPreference.getInstance(mContext).setStringArray("is_favorite_of_favorites", arrayIsStarCheckedList);
        Collections.reverse(arrayIsStarCheckedList);

        //delete image data array in shared preferences
        AppPreference.getInstance(mContext).setStringArray("image_data_of_favorites", null);
        arrayImageDataList.remove(position);
        Collections.reverse(arrayImageDataList);
        AppPreference.getInstance(mContext).setStringArray("image_data_of_favorites", arrayImageDataList);
        Collections.reverse(arrayImageDataList);

        //refresh list
        refreshList();
    }

    /**
     * Unfavorites everything: every flag in the scanned and created stores becomes "false", not
     * only those matching a current favorite, then all six favorites keys are set to null and the
     * in-memory lists emptied.
     */
    final void deleteAll() {
        //set necessary arrays to be used from scanned and created shared preferences
        ArrayList<String> final_is_favorite_array_list_of_scanned = new ArrayList<String>(AppPreference.getInstance(mContext).getStringArray("is_favorite_of_scanned"));
        ArrayList<String> final_is_favorite_array_list_of_created = new ArrayList<String>(AppPreference.getInstance(mContext).getStringArray("is_favorite_of_created"));

        //set all values in scanned star checked to false
        Collections.fill(final_is_favorite_array_list_of_scanned, "false");
        AppPreference.getInstance(mContext).setStringArray("is_favorite_of_scanned", null);
        AppPreference.getInstance(mContext).setStringArray("is_favorite_of_scanned", final_is_favorite_array_list_of_scanned);

        //set all values in created star checked to false
        Collections.fill(final_is_favorite_array_list_of_created, "false");
        AppPreference.getInstance(mContext).setStringArray("is_favorite_of_created", null);
        AppPreference.getInstance(mContext).setStringArray("is_favorite_of_created", final_is_favorite_array_list_of_created);

        //delete arrays in shared preferences
        AppPreference.getInstance(mContext).setStringArray("result_list_of_favorites", null);
        // Clearing in place, rather than creating new lists, leaves the objects given to the
        // adapter as the ones now empty.
        arrayResultList.clear();
        AppPreference.getInstance(mContext).setStringArray("date_list_of_favorites", null);
        arrayDateList.clear();
        AppPreference.getInstance(mContext).setStringArray("color_list_of_favorites", null);
        arrayColorList.clear();
        AppPreference.getInstance(mContext).setStringArray("type_of_code_favorites", null);
        arrayTypeList.clear();
        AppPreference.getInstance(mContext).setStringArray("is_favorite_of_favorites", null);
        arrayIsStarCheckedList.clear();
        AppPreference.getInstance(mContext).setStringArray("image_data_of_favorites", null);
        arrayImageDataList.clear();

        //refresh list
        refreshList();
    }

    /**
     * Called after the initial load, after delete and after deleteAll. The delete-all button is
     * hidden together with the list when nothing is left, so it cannot be pressed on an empty
     * list.
     */
    public void refreshList() {
        //if no items in list, set no result view to be visible, else  set recycler view to be visible
        if (arrayResultList.isEmpty()) {
            noResultView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            deleteAllFavoritesBtn.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            deleteAllFavoritesBtn.setVisibility(View.VISIBLE);
        }

        // Redraws every row, since a removal by position shifts all later rows up by one.
        adapter.notifyDataSetChanged();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow enabled in initViews arrives as android.R.id.home, and it only
        // finishes this activity.
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads all six lists from storage. Clearing first means repeated calls never duplicate
     * entries, and the lists are refilled rather than replaced.
     */
    private void addDataForAllLists(){
        //clear all the array lists
        arrayResultList.clear();
        arrayDateList.clear();
        arrayColorList.clear();
        arrayTypeList.clear();
        arrayIsStarCheckedList.clear();
        arrayImageDataList.clear();

        //add all data to array lists from storage
        arrayResultList.addAll(AppPreference.getInstance(mContext).getStringArray("result_list_of_favorites"));
        arrayDateList.addAll(AppPreference.getInstance(mContext).getStringArray("date_list_of_favorites"));
        arrayColorList.addAll(AppPreference.getInstance(mContext).getStringArray("color_list_of_favorites"));
        arrayTypeList.addAll(AppPreference.getInstance(mContext).getStringArray("type_of_code_favorites"));
        arrayIsStarCheckedList.addAll(AppPreference.getInstance(mContext).getStringArray("is_favorite_of_favorites"));
        arrayImageDataList.addAll(AppPreference.getInstance(mContext).getStringArray("image_data_of_favorites"));

        //reverse the lists so their content can display from most recent to least recent
        Collections.reverse(arrayResultList);
        Collections.reverse(arrayDateList);
        Collections.reverse(arrayColorList);
        Collections.reverse(arrayTypeList);
        Collections.reverse(arrayIsStarCheckedList);
        Collections.reverse(arrayImageDataList);

        // Each list size is logged under its own tag; equal counts show the six lists are aligned
        // for the index-based reads in the click handler and delete.
        Log.d("1ARRRRf1", String.valueOf(arrayResultList.size()));
        Log.d("1ARRRRf2", String.valueOf(arrayDateList.size()));
        Log.d("1ARRRRf3", String.valueOf(arrayColorList.size()));
        Log.d("1ARRRRf4", String.valueOf(arrayTypeList.size()));
        Log.d("1ARRRRf5", String.valueOf(arrayIsStarCheckedList.size()));
        Log.d("1ARRRRf6", String.valueOf(arrayImageDataList.size()));
    }
}

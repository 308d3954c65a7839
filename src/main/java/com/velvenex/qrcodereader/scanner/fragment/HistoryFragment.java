package com.velvenex.qrcodereader.scanner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvenex.qrcodereader.scanner.R;
import com.velvenex.qrcodereader.scanner.activity.FavoritesActivity;
import com.velvenex.qrcodereader.scanner.adapter.HistoryAdapter;
import com.velvenex.qrcodereader.scanner.data.constant.Constants;
import com.velvenex.qrcodereader.scanner.data.preference.AppPreference;
import com.velvenex.qrcodereader.scanner.utility.ActivityUtils;
import com.velvenex.qrcodereader.scanner.utility.DialogUtils;
import com.velvenex.qrcodereader.scanner.utility.ads.AdManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * History page: the scanned or the created codes, newest first, with a star to add or remove a
 * favorite, a delete control and a button to the favorites screen. Each kind is stored as six
 * parallel lists, oldest first, whose keys are a prefix of KEYS plus "scanned", "created" or
 * "favorites"; every change touches all six so the rows stay aligned.
 */
public class HistoryFragment extends Fragment {

    private static final String[] KEYS = {"result_list_of_", "date_list_of_", "color_list_of_",
            "type_of_code_", "is_favorite_of_", "image_data_of_"};
    // Indexes into KEYS and into lists.
    private static final int RESULT = 0, DATE = 1, COLOR = 2, TYPE = 3, FAVORITE = 4, IMAGE = 5;
    private static final String FAVORITES = "favorites";

    private Context mContext;
    private Activity mActivity;
    private Button btnScanned, btnCreated, btnFavorites;
    private TextView noResultView;
    private RecyclerView mRecyclerView;
    private HistoryAdapter adapter;

    // The shown kind's six lists, newest first, in KEYS order. The adapter keeps the result, date
    // and favorite lists, so they are only ever changed in place.
    private final ArrayList<ArrayList<String>> lists = new ArrayList<>();
    private boolean showScanned = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVar();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        initViews(view);
        initListeners();
        loadList();
        return view;
    }

    private void initVar() {
        this.mActivity = getActivity();
        this.mContext = mActivity.getApplicationContext();
        for (int i = 0; i < KEYS.length; i++) {
            lists.add(new ArrayList<String>());
        }
        AdManager.getInstance(mActivity).loadFullScreenAd(mActivity);
    }

    private void initViews(View view) {
        btnScanned = view.findViewById(R.id.btn_scanned);
        btnCreated = view.findViewById(R.id.btn_created);
        btnFavorites = view.findViewById(R.id.btn_favorites);
        noResultView = view.findViewById(R.id.noResultView);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        adapter = new HistoryAdapter(mContext, lists.get(RESULT), lists.get(DATE), lists.get(FAVORITE), true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        btnScanned.setOnClickListener(v -> {
            showScanned = true;
            loadList();
        });
        btnCreated.setOnClickListener(v -> {
            showScanned = false;
            loadList();
        });
        btnFavorites.setOnClickListener(v -> startActivity(new Intent(mActivity, FavoritesActivity.class)));

        adapter.setClickListener(new HistoryAdapter.ClickListener() {
            @Override
            public void onItemClicked(final int position) {
                // The row is captured now; the result screen opens only once the interstitial
                // closes.
                final String resultStr = item(RESULT, position);
                final String imageFile = item(IMAGE, position);
                final String codeType = item(TYPE, position);
                final String currentColor = item(COLOR, position);
                final int fragmentType = showScanned ? Constants.HISTORY_SCANNED_FRAGMENT : Constants.HISTORY_CREATED_FRAGMENT;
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
            public void onDeleteClicked(final int position) {
                DialogUtils.showDialogPrompt(mActivity, null, getString(R.string.delete_message),
                        getString(R.string.yes), getString(R.string.no), true, new DialogUtils.DialogActionListener() {
                            @Override
                            public void onPositiveClick() {
                                delete(position);
                            }
                        });
            }

            @Override
            public void onStarClicked(int position, boolean add) {
                setFavorite(position, add);
            }
        });
    }

    /**
     * The page may be told it is shown before its views exist (and FavoritesActivity may have
     * changed stars meanwhile), so it reloads only once the views are there.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible && mRecyclerView != null) {
            loadList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRecyclerView != null) {
            loadList();
        }
    }

    private String kind() {
        return showScanned ? "scanned" : "created";
    }

    private ArrayList<String> load(String key) {
        return AppPreference.getInstance(mContext).getStringArray(key);
    }

    private void store(String key, ArrayList<String> list) {
        AppPreference.getInstance(mContext).setStringArray(key, list);
    }

    /**
     * A shown row's value of one list.
     */
    private String item(int list, int position) {
        return lists.get(list).get(position);
    }

    /**
     * Reloads the shown kind's six lists in place, newest first.
     */
    private void loadList() {
        for (int i = 0; i < KEYS.length; i++) {
            ArrayList<String> list = lists.get(i);
            list.clear();
            list.addAll(load(KEYS[i] + kind()));
            Collections.reverse(list);
        }
        // The active list's button is disabled.
        btnScanned.setEnabled(!showScanned);
        btnCreated.setEnabled(showScanned);
        refreshList();
    }

    /**
     * add: appends the entry, with its own date, to all six favorites lists. Remove: drops the
     * first favorite with the same result and date from all six. Then the entry's own favorite
     * flag is stored. Shown position p of a list of size n is stored index n - 1 - p.
     */
    private void setFavorite(int position, boolean add) {
        String result = item(RESULT, position);
        String date = item(DATE, position);
        if (add) {
            for (int i = 0; i < KEYS.length; i++) {
                ArrayList<String> favorites = load(KEYS[i] + FAVORITES);
                favorites.add(i == FAVORITE ? "true" : item(i, position));
                store(KEYS[i] + FAVORITES, favorites);
            }
        } else {
            ArrayList<String> favoriteResults = load(KEYS[RESULT] + FAVORITES);
            ArrayList<String> favoriteDates = load(KEYS[DATE] + FAVORITES);
            for (int j = 0; j < favoriteResults.size(); j++) {
                if (result.equals(favoriteResults.get(j)) && date.equals(favoriteDates.get(j))) {
                    for (int i = 0; i < KEYS.length; i++) {
                        ArrayList<String> favorites = load(KEYS[i] + FAVORITES);
                        favorites.remove(j);
                        store(KEYS[i] + FAVORITES, favorites);
                    }
                    break;
                }
            }
        }

        String flag = add ? "true" : "false";
        ArrayList<String> stored = load(KEYS[FAVORITE] + kind());
        stored.set(stored.size() - 1 - position, flag);
        store(KEYS[FAVORITE] + kind(), stored);
        lists.get(FAVORITE).set(position, flag);
        refreshList();
    }

    /**
     * Removes the shown entry from the six lists of its kind (a favorite made from it stays).
     */
    private void delete(int position) {
        for (int i = 0; i < KEYS.length; i++) {
            ArrayList<String> stored = load(KEYS[i] + kind());
            stored.remove(stored.size() - 1 - position);
            store(KEYS[i] + kind(), stored);
            lists.get(i).remove(position);
        }
        refreshList();
    }

    private void refreshList() {
        if (lists.get(RESULT).isEmpty()) {
            noResultView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
}

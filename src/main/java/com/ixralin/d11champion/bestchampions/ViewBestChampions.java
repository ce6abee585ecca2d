/*
 * Lists the best champion teams by handing the best-teams endpoint and the response array "teams"
 * to the inherited title list.
 */
package com.ixralin.d11champion.bestchampions;

import android.os.Bundle;

import com.ixralin.d11champion.utils.ApiConfig;
import com.ixralin.d11champion.utils.TitleListActivity;

/**
 * Lists the best champion teams.
 */
public class ViewBestChampions extends TitleListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, because collectTitles fills the listView that the
        // superclass binds there.
        collectTitles(ApiConfig.url_best_teams, "teams");
    }
}

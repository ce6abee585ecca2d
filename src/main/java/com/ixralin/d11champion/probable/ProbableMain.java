/*
 * Lists the probable elevens by loading the "probable" array from the probable-list endpoint into
 * the inherited title list.
 */
package com.ixralin.d11champion.probable;

import android.os.Bundle;

import com.ixralin.d11champion.utils.ApiConfig;
import com.ixralin.d11champion.utils.TitleListActivity;

/**
 * Lists the probable elevens.
 */
public class ProbableMain extends TitleListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come after super.onCreate, since the response handler writes into the listView
        // bound there.
        collectTitles(ApiConfig.url_probable_list, "probable");
    }
}

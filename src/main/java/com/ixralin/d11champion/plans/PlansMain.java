/*
 * Lists the subscription plans by loading the plan endpoint's "plans" array into the inherited
 * title list.
 */
package com.ixralin.d11champion.plans;

import android.os.Bundle;

import com.ixralin.d11champion.utils.ApiConfig;
import com.ixralin.d11champion.utils.TitleListActivity;

/**
 * Lists the subscription plans.
 */
public class PlansMain extends TitleListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, which binds the listView that the response fills.
        collectTitles(ApiConfig.url_view_plan, "plans");
    }
}

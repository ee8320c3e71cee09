package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.R;

/**
 * Results screen whose selected drawer entry depends on whether param_pool_id was passed.
 */
public class ResultsActivity extends DrawerActivity {

    public static final String PUSHED_EXTRAS = "ResultsActivity.PUSHED_EXTRAS";

    @Override
    protected int getLayoutResId() {
        return R.layout.results_drawer;
    }

    /**
     * @see DrawerActivity#getCurrentDrawerItemId()
     */
    @Override
    protected int getCurrentDrawerItemId() {
        final String fromPoolId = getIntent().getStringExtra("param_pool_id");
        // No drawer item is selected when opened for a specific pool
        return fromPoolId != null ? -1 : R.id.drawer_results;
    }
}

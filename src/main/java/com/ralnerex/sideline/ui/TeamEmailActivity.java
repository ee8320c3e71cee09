/*
 * Supplies only the layout holding the team mail form; the drawer behaviour comes from
 * DrawerActivity and the extras are read by the fragment.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.R;

/**
 * Drawer screen holding TeamEmailFragment. The team and club come as "param_team_id" and
 * "param_club_id" extras, which the fragment reads from this activity's intent.
 */
public class TeamEmailActivity extends DrawerActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.team_email;
    }
}

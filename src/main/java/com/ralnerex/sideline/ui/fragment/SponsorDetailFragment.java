/*
 * Loads one sponsor, picked by the host activity's "param_club_id" and "param_id" extras, and
 * shows its logo, name and text. onActivityCreated checks both extras and starts LoadJSONTask,
 * which calls sponsorsControl.loadSponsorById off the main thread. Its onPostExecute reveals the
 * content container, fills the views and sets the action bar title, or finishes the activity with
 * an error toast when no sponsor comes back. populateView keeps the WebView in a field so
 * onDestroy can detach and destroy it.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.SponsorsControl;
import com.ralnerex.sideline.model.Sponsor;
import com.ralnerex.sideline.util.ActivityUtils;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class SponsorDetailFragment extends LoadableFragment {

  private static final String TAG = SponsorDetailFragment.class.getSimpleName();

  @Inject SponsorsControl sponsorsControl;
  private WebView bodyWebView;
  private String sponsorId;
  private String clubId;

  /**
   * Default constructor.
   */
  public SponsorDetailFragment() {
    super(R.layout.sponsor_detail_fragment);
    ObjectGraphInjector.inject(this);
    setHasOptionsMenu(true);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Activity activity = getActivity();
    activity.getActionBar().setDisplayHomeAsUpEnabled(true);
    clubId = activity.getIntent().getStringExtra("param_club_id");
    // A missing extra throws before any load starts, so the task never runs with a null id.
    if (clubId == null) {
      throw new IllegalArgumentException("PARAM_CLUB_ID must be provided!");
    }
    sponsorId = activity.getIntent().getStringExtra("param_id");
    if (sponsorId == null) {
      throw new IllegalArgumentException("PARAM_ID must be provided!");
    }
    new LoadJSONTask(this).execute();
  }

  private void populateView(Sponsor sponsor) {
    ImageView headerAvatar = (ImageView) findViewById(R.id.sponsor_detail_header_avatar);
    TextView headerTitle = (TextView) findViewById(R.id.sponsor_detail_header_name);
    bodyWebView = (WebView) findViewById(R.id.sponsor_detail_body_summary);
    final String text = sponsor.getText();
    // Empty or null text hides the WebView (GONE) so it takes no space.
    if (!TextUtils.isEmpty(text)) {
      bodyWebView.setVisibility(View.VISIBLE);
      ActivityUtils.configureWebviewContent(getActivity(), bodyWebView, text);
    } else {
      bodyWebView.setVisibility(View.GONE);
    }
    // The logo is fetched only for a non-empty URL, scaled centerInside into a header_height
    // square, with sponsor_logo shown while loading and on failure.
    if (!TextUtils.isEmpty(sponsor.getLogoUrl())) {
      Picasso.with(getActivity()).load(sponsor.getLogoUrl()).centerInside()
          .resizeDimen(R.dimen.header_height, R.dimen.header_height).placeholder(R.drawable.sponsor_logo)
          .error(R.drawable.sponsor_logo).into(headerAvatar);
    }
    headerTitle.setText(sponsor.getName());
  }
  
  @Override
  public void onDestroy() {
    // The WebView is removed from its parent and emptied before destroy(); any exception here is
    // ignored, so super.onDestroy() still runs.
    try {
      if (bodyWebView != null) {
        ViewGroup parentView = ((ViewGroup) findViewById(R.id.sponsor_detail_content)); 
        parentView.removeView(bodyWebView);
        bodyWebView.removeAllViews();
        bodyWebView.destroy();
      }
    } catch (Exception e) {}
    
    super.onDestroy();
  }

  private class LoadJSONTask extends LoadableAsyncTask<Void, Void, Sponsor> {

    public LoadJSONTask(final LoadableFragment formFragment) {
      super(formFragment);
    }

    @Override
    protected Sponsor doInBackground(final Void... params) {
      return sponsorsControl.loadSponsorById(clubId, sponsorId);
    }

    @Override
    protected void onPostExecute(final Sponsor sponsor) {
      super.onPostExecute(sponsor);
      Activity activity = getActivity();
      // Nothing is touched if the activity died while loading.
      if (ActivityUtils.isAlive(activity)) {
        if (sponsor != null) {
          findViewById(R.id.sponsor_detail_content).setVisibility(View.VISIBLE);
          populateView(sponsor);
          ActivityUtils.configureActionBarTitle(
              getActivity(),
              SidelineInstancesHolder.getCustomizer().getPicasso(getActivity()),
              sponsor.getName(),
              SidelineInstancesHolder.getCustomizer().getLogoUrl(clubId, Customizer.LogoType.ICON)
              );
        } else {
          // A null sponsor closes the screen, and the toast is still raised from the finishing
          // activity.
          activity.finish();
          ActivityUtils.showToast(activity, R.string.error_unable_to_load_data, Toast.LENGTH_SHORT,
              TAG + ": error_unable_to_load_data");
        }
      }
    }

  }
}

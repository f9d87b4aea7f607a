/*
 * Builds the default overlay shown over the player: a round profile photo, the profile name, the
 * publish date and the contest title, all inflated from one layout. The view is created once in
 * the constructor, and each bindExtrasView call fills it again.
 */
package com.velraria.app.ui.views.mdview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velraria.app.R;
import com.velraria.app.util.ImageUtil;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.Video;

import de.hdodenhof.circleimageview.CircleImageView;

public class DefaultExtrasViewCreator implements ExtrasViewCreator {

  private CircleImageView mCircleImageView;
  private TextView tvProfileName;
  private TextView tvPublishedDate;
  private TextView tvContestTitle;
  private View mView;

  public DefaultExtrasViewCreator(Context context) {
    // Inflated with no parent, so the root gets no layout params here;
    // MDPlayerView.setCustomExtraView assigns its own when it adds the view.
    mView = LayoutInflater.from(context).inflate(R.layout.custom_firebase_default_extras, null);
    initView();
  }

  private void initView(){
    mCircleImageView = mView.findViewById(R.id.default_player_extras_image_profile);
    tvProfileName = mView.findViewById(R.id.default_player_extras_tv_profile_name);
    tvPublishedDate = mView.findViewById(R.id.default_player_extras_tv_published_date);
    tvContestTitle = mView.findViewById(R.id.default_player_extras_tv_contest_title);
  }

  @Override
  public View getView() {
    return mView;
  }

  @Override
  public void bindExtrasView(@Nullable Video video) {
    // A null video leaves whatever was shown before.
    if(video == null) return;
    MiniProfile profile = video.getProfile();
    // Without a profile, the photo and name keep their previous content, while the date and title
    // are still updated.
    if (profile != null) {
      ImageUtil.loadImageUrl(profile.getPhotoUrl(), mCircleImageView);
      tvProfileName.setText(profile.getName());
    }

    tvPublishedDate.setText(video.getFormattedPublishDate());
    tvContestTitle.setText(video.getFormattedContestTitle(mView.getContext()));
  }
}

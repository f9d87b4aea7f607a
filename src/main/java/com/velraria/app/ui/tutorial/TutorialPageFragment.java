/*
 * Shows one tutorial page whose colour, texts, icon and button label are chosen by its position.
 * newInstance stores that position in the fragment arguments, and onCreate reads it back before
 * the view is built. Continue clicks are passed to the host if it implements TutorialPageListener,
 * as TutorialActivity does, and the host decides whether to move on or finish.
 */
package com.velraria.app.ui.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velraria.app.R;
import com.velraria.app.core.base.AbstractFragment;

public class TutorialPageFragment extends AbstractFragment {

  /**
   * Argument key shared by newInstance, which writes it, and onCreate, which reads it.
   */
  private static final String KEY_POS = "kPos";

  @BindView(R.id.tutorial_icon) ImageView ivIcon;
  @BindView(R.id.tutorial_header) TextView tvHead;
  @BindView(R.id.tutorial_content) TextView tvContent;
  @BindView(R.id.tutorial_button) Button btnContinue;

  private int position;
  private TutorialPageListener mListener;

  public static TutorialPageFragment newInstance(int position) {
    final Bundle args = new Bundle();
    args.putInt(KEY_POS, position);
    final TutorialPageFragment fragment = new TutorialPageFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @OnClick(R.id.tutorial_button) void onBtnContinueClick(View v) {
    if(mListener != null) mListener.onContinueClicked();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle args = getArguments();
    // The fragment framework keeps arguments across recreation, so the page keeps its position.
    // With no arguments, position stays 0 and the first page is shown.
    if (args != null)
      position = args.getInt(KEY_POS);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);

    // A host that does not implement the interface leaves mListener null, and continue clicks are
    // then ignored.
    if(context instanceof TutorialPageListener) mListener = (TutorialPageListener) context;
  }

  @Override public void onDetach() {
    // Cleared on detach so a click arriving afterwards cannot reach an activity that is going
    // away.
    mListener = null;
    super.onDetach();
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.fragment_tutorial_page;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    @ColorRes int colorRes = 0;
    @StringRes int headTextRes = 0, bodyTextRes = 0, btnTextRes = 0;
    @DrawableRes int icRes = 0;
    // For example, position 1 gives the azure background, the page-2 strings and ic_tutorial_2.
    // Positions outside 0 to 2 would leave every id at 0, and the pager's count of 3 keeps them
    // from occurring.
    switch(position) {
      case 0:
        colorRes = R.color.pink_red;
        headTextRes = R.string.tutorial_page1_top_text;
        bodyTextRes = R.string.tutorial_page1_bottom_text;
        icRes= R.drawable.ic_tutorial_1;
        btnTextRes= R.string.tutorial_page1_button;
        break;
      case 1:
        colorRes = R.color.azure;
        headTextRes = R.string.tutorial_page2_top_text;
        bodyTextRes = R.string.tutorial_page2_bottom_text;
        icRes= R.drawable.ic_tutorial_2;
        btnTextRes= R.string.tutorial_page2_button;
        break;
      case 2:
        colorRes = R.color.hot_purple;
        headTextRes = R.string.tutorial_page3_top_text;
        bodyTextRes = R.string.tutorial_page3_bottom_text;
        icRes= R.drawable.ic_tutorial_3;
        btnTextRes= R.string.tutorial_page3_button;
        break;
    }
    view.setBackgroundResource(colorRes);
    tvHead.setText(headTextRes);
    tvContent.setText(bodyTextRes);
    ivIcon.setImageResource(icRes);
    btnContinue.setText(btnTextRes);
  }

  /**
   * Implemented by the hosting activity, which onAttach finds through its context.
   */
  public interface TutorialPageListener {
    void onContinueClicked();
  }
}

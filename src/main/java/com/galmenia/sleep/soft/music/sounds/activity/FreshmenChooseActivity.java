/*
 * Runs the new-user onboarding screen, where the user picks any of four goal items and the picks
 * become one stored title before the screen closes. onCreate records a show event and calls
 * initView, which finds the views, sends every item and button click to onClick, and sizes the
 * four item frames from the screen width and an image height. onClick toggles the tapped item's
 * selected flag, then restyles Next, Skip and the item shadows from all four flags. Skip and the
 * back key store a fallback title; Next stores one derived from the picks. All three then post the
 * String event "choose_done" on the default EventBus and finish.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;
import com.galmenia.sleep.soft.music.sounds.utils.SettingsStore;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 新手（欢迎）页面
 */

public final class FreshmenChooseActivity extends BBaseActivity implements View.OnClickListener {
  /**
   * Frames whose heights initView sets once; nothing else in this class changes them.
   */
  private FrameLayout layoutSleepBetter;
  private FrameLayout layoutManageStress;
  private FrameLayout layoutLoveAndInnerPeace;
  private FrameLayout layoutImproveFocus;
  /**
   * The four tappable items. Their View selected flag is the only record of the user's picks, and
   * onClick reads it both to restyle the screen and to choose the title.
   */
  private ImageView chooseSleepBetter;
  private ImageView chooseManageStress;
  private ImageView chooseLoveAndInnerPeace;
  private ImageView chooseImproveFocus;
  private TextView btnNext;
  private TextView btnSkip;
  /**
   * Backgrounds that onClick swaps between the selected and unselected shadow drawables, mirroring
   * each item's selected flag.
   */
  private View shadowSleep;
  private View shadowManage;
  private View shadowLove;
  private View shadowImprove;
  /**
   * Raw map from boxed view id to View, created lazily by findCachedView.
   */
  private HashMap viewCache;

  @Override
  protected void onCreate(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.layout_activity_freshmen_choose);
    // Runs on every creation, so an activity recreated by the system logs the show event again.
    bbase.usage().record("newuser_guide_show");
    com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils.translucentStatusBar((Activity)this);
    this.initView();
  }

  private final void initView() {
    Context context = (Context)this;
    // the layouts are raised by the free space beside two 112dp items
    int spanHeight = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 112.0F)) / 2;
    this.layoutSleepBetter = (FrameLayout) this.findViewById(R.id.layout_sleep_better);
    this.layoutManageStress = (FrameLayout) this.findViewById(R.id.layout_manage_stress);
    this.layoutLoveAndInnerPeace = (FrameLayout) this.findViewById(R.id.layout_love_and_inner_peace);
    this.layoutImproveFocus = (FrameLayout) this.findViewById(R.id.layout_improve_force);
    this.chooseSleepBetter = (ImageView) this.findViewById(R.id.choose_sleep_better);
    this.chooseManageStress = (ImageView) this.findViewById(R.id.choose_manage_stress);
    this.chooseLoveAndInnerPeace = (ImageView) this.findViewById(R.id.choose_love_and_inner_peace);
    this.chooseImproveFocus = (ImageView) this.findViewById(R.id.choose_improve_focus);
    // The activity is the single click listener for all six views, and onClick tells them apart by
    // view id. A view that is missing from the layout is simply left unwired.
    FreshmenChooseActivity cheese = this;
    ImageView choice = this.chooseSleepBetter;
    if (choice != null) {
      choice.setOnClickListener((android.view.View.OnClickListener)cheese);
    }

    choice = this.chooseManageStress;
    if (choice != null) {
      choice.setOnClickListener((android.view.View.OnClickListener)cheese);
    }

    choice = this.chooseLoveAndInnerPeace;
    if (choice != null) {
      choice.setOnClickListener((android.view.View.OnClickListener)cheese);
    }

    choice = this.chooseImproveFocus;
    if (choice != null) {
      choice.setOnClickListener((android.view.View.OnClickListener)cheese);
    }

    this.btnNext = (TextView) this.findViewById(R.id.btn_next);
    TextView button = this.btnNext;
    if (button != null) {
      button.setOnClickListener((android.view.View.OnClickListener)cheese);
    }

    this.btnSkip = (TextView) this.findViewById(R.id.skip);
    button = this.btnSkip;
    if (button != null) {
      button.setOnClickListener((android.view.View.OnClickListener)cheese);
    }

    this.shadowSleep = this.findViewById(R.id.shadow_sleep_better);
    this.shadowManage = this.findViewById(R.id.shadow_manage_stress);
    this.shadowLove = this.findViewById(R.id.shadow_love_and_inner_peace);
    this.shadowImprove = this.findViewById(R.id.shadow_improve_focus);
    // Default options decode the whole bitmap and fill outHeight with its pixel height after
    // density scaling; only that height is used.
    BitmapFactory.Options options = new BitmapFactory.Options();
    BitmapFactory.decodeResource(this.getResources(), R.drawable.freshmen_choose_unselected, options);
    int imageHeightDrawDimen = options.outHeight;
    FrameLayout layout = this.layoutSleepBetter;
    android.view.ViewGroup.LayoutParams sleepParams = layout != null ? layout.getLayoutParams() : null;
    layout = this.layoutManageStress;
    android.view.ViewGroup.LayoutParams stressParams = layout != null ? layout.getLayoutParams() : null;
    layout = this.layoutLoveAndInnerPeace;
    android.view.ViewGroup.LayoutParams loveParams = layout != null ? layout.getLayoutParams() : null;
    layout = this.layoutImproveFocus;
    android.view.ViewGroup.LayoutParams focusParams = layout != null ? layout.getLayoutParams() : null;
    // Each frame becomes half the image height plus spanHeight; for example, a 400 px image with
    // spanHeight 372 gives 572 px. The params are changed in place during onCreate, before the
    // first layout pass reads them.
    if (sleepParams != null) {
      sleepParams.height = imageHeightDrawDimen / 2 + spanHeight;
    }

    if (stressParams != null) {
      stressParams.height = imageHeightDrawDimen / 2 + spanHeight;
    }

    if (loveParams != null) {
      loveParams.height = imageHeightDrawDimen / 2 + spanHeight;
    }

    if (focusParams != null) {
      focusParams.height = spanHeight + imageHeightDrawDimen / 2;
    }

  }

  @Override
  public void onClick(@org.jetbrains.annotations.Nullable View v) {
    Integer clickedId;
    Boolean sleepSelected;
    Boolean stressSelected;
    Boolean loveSelected;
    Boolean focusSelected;
    ImageView choice;
    // The nested labeled blocks form a dispatch. A click on one of the four items breaks out of
    // the matching label and falls into that item's toggle code placed after the block. Any other
    // click runs the Skip/Next code and then jumps past all toggles. Every path except the
    // empty-Next return reaches the restyle code after clickHandled.
    clickHandled: {
      int targetId;
      sleepBetterClicked: {
        manageStressClicked: {
          loveClicked: {
            improveFocusClicked: {
              // For a null view clickedId stays null, so no id test matches and only the restyle
              // runs.
              clickedId = (Integer)null;
              if (v != null) {
                clickedId = v.getId();
              }

              otherClicked: {
                targetId = R.id.choose_sleep_better;
                if (clickedId == null || clickedId.intValue() != targetId) {
                  targetId = R.id.choose_manage_stress;
                  if (clickedId == null || clickedId.intValue() != targetId) {
                    targetId = R.id.choose_love_and_inner_peace;
                    if (clickedId == null || clickedId.intValue() != targetId) {
                      targetId = R.id.choose_improve_focus;
                      if (clickedId == null || clickedId.intValue() != targetId) {
                        break otherClicked;
                      }
                      break improveFocusClicked;
                    }
                    break loveClicked;
                  }
                  break manageStressClicked;
                }
                break sleepBetterClicked;
              }

              // Skip stores the deep mindful relaxation title as the fallback choice, the same as
              // the back key.
              targetId = R.id.skip;
              if (clickedId != null && clickedId.intValue() == targetId) {
                SettingsStore.setUserChooseTitle(this.getResources().getString(R.string.freshmen_choose_deep_mindful_relaxation));
                EventBus.getDefault().post("choose_done");
                this.finish();
              } else {
                targetId = R.id.btn_next;
                if (clickedId != null && clickedId.intValue() == targetId) {
                  choice = this.chooseSleepBetter;
                  if (choice != null) {
                    sleepSelected = choice.isSelected();
                  } else {
                    sleepSelected = null;
                  }

                  choice = this.chooseManageStress;
                  if (choice != null) {
                    stressSelected = choice.isSelected();
                  } else {
                    stressSelected = null;
                  }

                  choice = this.chooseLoveAndInnerPeace;
                  if (choice != null) {
                    loveSelected = choice.isSelected();
                  } else {
                    loveSelected = null;
                  }

                  choice = this.chooseImproveFocus;
                  if (choice != null) {
                    focusSelected = choice.isSelected();
                  } else {
                    focusSelected = null;
                  }

                  // A title is chosen only when all four item views exist. Otherwise Next still
                  // posts choose_done and finishes, storing no title.
                  if (sleepSelected != null && stressSelected != null && loveSelected != null && focusSelected != null) {
                    // With nothing selected Next does nothing. The restyle below also makes Next
                    // unclickable in that state.
                    if (!sleepSelected && !stressSelected && !loveSelected && !focusSelected) {
                      return;
                    }

                    bbase.usage().record("newuser_guide_next");
                    // Exactly one selected item maps to its own title. Two or more, for example
                    // sleep plus focus, fall through to the deep mindful relaxation title.
                    if (sleepSelected && !stressSelected && !loveSelected && !focusSelected) {
                      SettingsStore.setUserChooseTitle(this.getResources().getString(R.string.freshmen_choose_sleep_better));
                    } else if (!sleepSelected && stressSelected && !loveSelected && !focusSelected) {
                      SettingsStore.setUserChooseTitle(this.getResources().getString(R.string.freshmen_choose_manage_stress));
                    } else if (!sleepSelected && !stressSelected && loveSelected && !focusSelected) {
                      SettingsStore.setUserChooseTitle(this.getResources().getString(R.string.freshmen_choose_love_and_inner_peace));
                    } else if (!sleepSelected && !stressSelected && !loveSelected && focusSelected) {
                      SettingsStore.setUserChooseTitle(this.getResources().getString(R.string.freshmen_choose_improve_focus));
                    } else {
                      SettingsStore.setUserChooseTitle(this.getResources().getString(R.string.freshmen_choose_deep_mindful_relaxation));
                    }
                  }

                  EventBus.getDefault().post("choose_done");
                  this.finish();
                }
              }
              break clickHandled;
            }

            // The local named sleepSelected holds the focus item's current flag here, and XOR with
            // true flips it. The same pattern repeats below for love, stress and sleep.
            choice = this.chooseImproveFocus;
            if (choice != null) {
              sleepSelected = choice.isSelected();
            } else {
              sleepSelected = null;
            }

            if (sleepSelected != null) {
              choice = this.chooseImproveFocus;
              if (choice != null) {
                choice.setSelected(sleepSelected.booleanValue() ^ true);
              }
            }
            break clickHandled;
          }

          choice = this.chooseLoveAndInnerPeace;
          if (choice != null) {
            sleepSelected = choice.isSelected();
          } else {
            sleepSelected = null;
          }

          if (sleepSelected != null) {
            choice = this.chooseLoveAndInnerPeace;
            if (choice != null) {
              choice.setSelected(sleepSelected.booleanValue() ^ true);
            }
          }
          break clickHandled;
        }

        choice = this.chooseManageStress;
        if (choice != null) {
          sleepSelected = choice.isSelected();
        } else {
          sleepSelected = null;
        }

        if (sleepSelected != null) {
          choice = this.chooseManageStress;
          if (choice != null) {
            choice.setSelected(sleepSelected.booleanValue() ^ true);
          }
        }
        break clickHandled;
      }

      choice = this.chooseSleepBetter;
      if (choice != null) {
        sleepSelected = choice.isSelected();
      } else {
        sleepSelected = null;
      }

      if (sleepSelected != null) {
        choice = this.chooseSleepBetter;
        if (choice != null) {
          choice.setSelected(sleepSelected.booleanValue() ^ true);
        }
      }
    }

    // Restyles from the current flags after every handled click. If any item view is missing,
    // nothing is restyled.
    choice = this.chooseSleepBetter;
    if (choice != null) {
      sleepSelected = choice.isSelected();
    } else {
      sleepSelected = null;
    }

    choice = this.chooseManageStress;
    if (choice != null) {
      stressSelected = choice.isSelected();
    } else {
      stressSelected = null;
    }

    choice = this.chooseLoveAndInnerPeace;
    if (choice != null) {
      loveSelected = choice.isSelected();
    } else {
      loveSelected = null;
    }

    choice = this.chooseImproveFocus;
    if (choice != null) {
      focusSelected = choice.isSelected();
    } else {
      focusSelected = null;
    }

    if (sleepSelected != null && stressSelected != null && loveSelected != null && focusSelected != null) {
      TextView button;
      // With no picks, Next gets the plain background and half-white text and becomes unclickable,
      // and Skip is shown (0 is View.VISIBLE).
      if (!sleepSelected && !stressSelected && !loveSelected && !focusSelected) {
        button = this.btnNext;
        if (button != null) {
          button.setBackgroundResource(R.drawable.bg_freshmen_choose_next_btn);
        }

        button = this.btnNext;
        if (button != null) {
          button.setTextColor(this.getResources().getColor(R.color.white_50));
        }

        button = this.btnSkip;
        if (button != null) {
          button.setVisibility(0);
        }

        button = this.btnNext;
        if (button != null) {
          button.setClickable(false);
        }
      } else {
        // With at least one pick, Next is highlighted and clickable and Skip is hidden (8 is
        // View.GONE).
        button = this.btnNext;
        if (button != null) {
          button.setBackgroundResource(R.drawable.bg_freshmen_choose_next_btn_selected);
        }

        button = this.btnNext;
        if (button != null) {
          button.setTextColor(this.getResources().getColor(R.color.white));
        }

        button = this.btnSkip;
        if (button != null) {
          button.setVisibility(8);
        }

        button = this.btnNext;
        if (button != null) {
          button.setClickable(true);
        }
      }

      // Each shadow follows only its own item's flag, so any mix of selected and unselected
      // shadows can show.
      View shadow;
      if (sleepSelected) {
        shadow = this.shadowSleep;
        if (shadow != null) {
          shadow.setBackground(this.getResources().getDrawable(R.drawable.shadow_freshmen_choose_item_selected));
        }
      } else {
        shadow = this.shadowSleep;
        if (shadow != null) {
          shadow.setBackground(this.getResources().getDrawable(R.drawable.shadow_freshmen_choose_item_unselected));
        }

      }

      if (stressSelected) {
        shadow = this.shadowManage;
        if (shadow != null) {
          shadow.setBackground(this.getResources().getDrawable(R.drawable.shadow_freshmen_choose_item_selected));
        }
      } else {
        shadow = this.shadowManage;
        if (shadow != null) {
          shadow.setBackground(this.getResources().getDrawable(R.drawable.shadow_freshmen_choose_item_unselected));
        }

      }

      if (loveSelected) {
        shadow = this.shadowLove;
        if (shadow != null) {
          shadow.setBackground(this.getResources().getDrawable(R.drawable.shadow_freshmen_choose_item_selected));
        }
      } else {
        shadow = this.shadowLove;
        if (shadow != null) {
          shadow.setBackground(this.getResources().getDrawable(R.drawable.shadow_freshmen_choose_item_unselected));
        }

      }

      if (focusSelected) {
        shadow = this.shadowImprove;
        if (shadow != null) {
          shadow.setBackground(this.getResources().getDrawable(R.drawable.shadow_freshmen_choose_item_selected));
        }
      } else {
        shadow = this.shadowImprove;
        if (shadow != null) {
          shadow.setBackground(this.getResources().getDrawable(R.drawable.shadow_freshmen_choose_item_unselected));
        }

      }
    }

  }

  @Override
  public boolean onKeyDown(int keyCode, @org.jetbrains.annotations.Nullable KeyEvent event) {
    // Key code 4 is KEYCODE_BACK. Back acts like Skip, storing the fallback title and posting
    // choose_done before finishing, and the event is then still passed to the superclass.
    if (keyCode == 4) {
      SettingsStore.setUserChooseTitle(this.getResources().getString(R.string.freshmen_choose_deep_mindful_relaxation));
      EventBus.getDefault().post("choose_done");
      this.finish();
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Looks up a view by id once and reuses it. A lookup that finds nothing stores null, so that id
   * is searched again on the next call.
   */
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View)this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  /**
   * Empties the cache but keeps the map, so later findCachedView calls search the view tree again.
   */
  public void clearViewCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }

  }
}

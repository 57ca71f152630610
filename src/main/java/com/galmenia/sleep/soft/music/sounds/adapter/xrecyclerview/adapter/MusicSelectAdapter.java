/*
 * Shows sounds in a grid where the user picks the set to mix, and marks a row as selected when its
 * id is in PlayerStore's course musics. A tap needs a network connection. Locked sounds open the
 * premium purchase screen, downloaded sounds toggle selection, and sounds without an mp3 are
 * downloaded first and selected when the download succeeds. The adapter never writes to
 * PlayerStore itself, and every count check reads whatever PlayerStore holds when it runs. A
 * non-VIP user can pick up to 3 sounds and a VIP user up to 8. Past that, the tap opens the
 * purchase screen or shows a toast.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.activity.SMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadHelper;
import com.galmenia.sleep.soft.music.sounds.ui.CircleProgressbar;
import com.galmenia.sleep.soft.music.sounds.ui.baseviewgroup.SquareRelativeLayout;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.NetworkUtils;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;
import com.galmenia.sleep.soft.music.sounds.utils.ProductUtils;
import com.galmenia.sleep.soft.music.sounds.utils.RoundedCornersTransformation;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;

import java.util.List;

public class MusicSelectAdapter extends BaseQuickAdapter<MusicsBean, BaseViewHolder> {

    /**
     * One placeholder colour, built from the constructor's context and shared by every row.
     */
    private ColorDrawable placeholderDrawable;

    /**
     * When this is null, taps still change the check mark but report nothing.
     */
    private OnSelectionChangedListener listener;

    /**
     * isSelected is true when a sound should join the mix, and false when a selected sound is
     * tapped again.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(MusicsBean bean, int position, boolean isSelected);
    }

    public MusicSelectAdapter(Context cxt, int layoutResId, @Nullable List<MusicsBean> data) {
        super(layoutResId, data);
        placeholderDrawable = new ColorDrawable(cxt.getResources().getColor(R.color.ad_title_background));
    }

    /**
     * Runs on every bind, so the thumbnail size, selection mark and click handler are rebuilt for
     * the bound sound each time.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final MusicsBean musicsBean) {
        View contentView = holder.itemView;
        // Restores the wrap-content size and visibility, because setViewExpanded(false) would
        // leave a recycled row hidden at zero size.
        setViewExpanded(holder.itemView, true);

        SquareRelativeLayout layout_thumb = contentView.findViewById(R.id.layout_thumb);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_thumb.getLayoutParams();
        // Four square thumbnails share the screen width after 40 dp and 36 dp are taken off. The
        // size is computed in dp and converted back to pixels, so a 360 dp wide screen gives (360
        // - 40 - 36) / 4 = 71 dp per side.
        layoutParams.height = ScreenUtils.dpToPx(bbase.getContext(), (ScreenUtils.px2dp(bbase.getContext(), ScreenUtils.getScreenWidth(contentView.getContext())) - 40 - 36) / 4);
        layoutParams.width = layoutParams.height;
        layout_thumb.setLayoutParams(layoutParams);

        contentView.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
        TextView content = contentView.findViewById(R.id.music_item_tv_content);
        ImageView bg = contentView.findViewById(R.id.music_item_bg);
        final ImageView selectedState = contentView.findViewById(R.id.selected_state);
        final FrameLayout loading_layout = contentView.findViewById(R.id.loading_layout);
        final CircleProgressbar progress_bar = contentView.findViewById(R.id.progress_bar);
        String productID = musicsBean.getProduct_id();
        // Captured at bind time. The click handler uses this value to choose between the purchase
        // screen and selection.
        final boolean is_product = ProductUtils.isLocked(musicsBean.getProduct_id());
        content.setText(musicsBean.getTitle());
        String url = musicsBean.getThumb_url();
        Glide.with(contentView.getContext())
                .load(url)
                .placeholder(placeholderDrawable)
                .transform(new RoundedCornersTransformation(contentView.getContext(), 8))
                .into(bg);
        final ImageView imgLock = contentView.findViewById(2131296337);
        // The same id scan runs again inside the click handler, because the selection may change
        // between bind and tap.
        boolean isSelected = false;
        List<MusicsBean> musics = PlayerStore.getInstance().getCourseMusics();
        for (MusicsBean bean : musics) {
            if (bean.getId() == musicsBean.getId()) {
                isSelected = true;
                break;
            }
        }
        if (isSelected) {
            selectedState.setVisibility(View.VISIBLE);
        } else {
            selectedState.setVisibility(View.INVISIBLE);
        }
        // Every decision below runs at tap time against the current PlayerStore count, not the
        // selection mark set at bind time.
        imgLock.setOnClickListener(v -> {
            // mContext is the context held by BaseQuickAdapter. Without a network connection no
            // branch runs and only a toast is shown.
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                // A locked sound records its product id, then opens the purchase screen with an
                // empty product id and the single-sound mix entrance.
                if (is_product) {
                    bbase.usage().record("purchase_item_enter", musicsBean.getProduct_id());
                    Navigator.openPremiumPurchase((Activity) contentView.getContext(), "", SMPremiumPurchaseActivity.EntranceEnum.MIXSINGLRE);
                } else {
                    // An mp3 on disk means the sound can be toggled at once, with no download.
                    if (DownloadFiles.hasMp3(musicsBean)) {
                        boolean alreadySelected = false;
                        List<MusicsBean> courseMusics = PlayerStore.getInstance().getCourseMusics();
                        for (MusicsBean item : courseMusics) {
                            if (item.getId() == musicsBean.getId()) {
                                alreadySelected = true;
                                break;
                            }
                        }
                        // Deselecting is never limited. A tapped selected sound is cleared and
                        // reported as false.
                        if (alreadySelected) {
                            selectedState.setVisibility(View.INVISIBLE);
                            if (listener != null) {
                                listener.onSelectionChanged(musicsBean, holder.getAdapterPosition(), false);
                            }
                        } else {
                            // With 0 to 2 selected, any user may add a sound. With 3 to 7, only a
                            // VIP may add, so a VIP can reach 8. With 8 or more, a VIP gets the
                            // toast and a non-VIP gets the purchase screen.
                            if (PlayerStore.getInstance().getCourseMusics().size() < 3) {
                                selectedState.setVisibility(View.VISIBLE);
                                if (listener != null) {
                                    listener.onSelectionChanged(musicsBean, holder.getAdapterPosition(), true);
                                }
                            } else {
                                if (VipStatus.isVip()) {
                                    // A count greater than 7 means 8 are already chosen, which
                                    // matches the toast's limit of 8.
                                    if (PlayerStore.getInstance().getCourseMusics().size() > 7) {
                                        Toast.makeText(holder.itemView.getContext(), "Can only mix 8 sounds at most", Toast.LENGTH_SHORT).show();
                                    } else {
                                        selectedState.setVisibility(View.VISIBLE);
                                        if (listener != null) {
                                            listener.onSelectionChanged(musicsBean, holder.getAdapterPosition(), true);
                                        }
                                    }
                                } else {
                                    Navigator.openPremiumPurchase((Activity) contentView.getContext(), "", SMPremiumPurchaseActivity.EntranceEnum.MIXCHOOSE);
                                }
                            }
                        }
                    } else {
                        // A second tap while loading hides the spinner, so the download selects
                        // nothing on success. The download is not stopped.
                        if (loading_layout.getVisibility() == View.VISIBLE) {
                            loading_layout.setVisibility(View.GONE);
                        } else {
                            // A download starts only if the sound could still be added: fewer than
                            // 3 are selected, or the user is a VIP in the else branch. A non-VIP
                            // user at 3 gets the purchase screen and no download starts.
                            if (PlayerStore.getInstance().getCourseMusics().size() < 3) {
                                loading_layout.setVisibility(View.VISIBLE);
                                DownloadHelper.getInstance().download(musicsBean.getMusic_url(), musicsBean.getTitle() + ".mp3", new DownloadHelper.DownloadCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // The visible spinner serves as the not-cancelled flag, so
                                        // a tap that hid it makes success do nothing.
                                        if (loading_layout.getVisibility() == View.VISIBLE) {
                                            try {
                                                // The count is checked again because other sounds
                                                // may have been selected during the download, and
                                                // the same limits of 3 and 8 apply.
                                                if (PlayerStore.getInstance().getCourseMusics().size() < 3) {
                                                    selectedState.setVisibility(View.VISIBLE);
                                                    loading_layout.setVisibility(View.GONE);
                                                    if (listener != null) {
                                                        // The position is read when the download finishes,
                                                        // not when the row was bound.
                                                        listener.onSelectionChanged(musicsBean, holder.getAdapterPosition(), true);
                                                    }
                                                } else {
                                                    if (VipStatus.isVip()) {
                                                        if (PlayerStore.getInstance().getCourseMusics().size() > 7) {
                                                            loading_layout.setVisibility(View.GONE);
                                                            Toast.makeText(contentView.getContext(), "Can only mix 8 sounds at most", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            selectedState.setVisibility(View.VISIBLE);
                                                            loading_layout.setVisibility(View.GONE);
                                                            if (listener != null) {
                                                                listener.onSelectionChanged(musicsBean, holder.getAdapterPosition(), true);
                                                            }
                                                        }
                                                    } else {
                                                        // A non-VIP user who filled 3 slots during the
                                                        // download only loses the spinner. No purchase
                                                        // screen opens here.
                                                        loading_layout.setVisibility(View.GONE);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // An error only hides the spinner. The row stays
                                        // unselected, and a later tap that still finds no mp3
                                        // starts a new download.
                                        try {
                                            loading_layout.setVisibility(View.GONE);
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }

                                    // Progress values go to the bar as they arrive, with no
                                    // scaling.
                                    @Override
                                    public void onProgress(float progress) {
                                        progress_bar.setProgress(progress);
                                    }
                                }, 1);
                            } else {
                                // Past 3 selections a VIP may still download, and the 8-sound
                                // check waits until the file arrives.
                                if (VipStatus.isVip()) {
                                    loading_layout.setVisibility(View.VISIBLE);
                                    DownloadHelper.getInstance().download(musicsBean.getMusic_url(), musicsBean.getTitle() + ".mp3", new DownloadHelper.DownloadCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // This callback checks the size of getCourseItems, not
                                            // getCourseMusics. A cancel tap hides the spinner, and
                                            // then nothing is selected on success.
                                            if (loading_layout.getVisibility() != View.VISIBLE) return;
                                            if (PlayerStore.getInstance().getCourseItems().size() > 7) {
                                                loading_layout.setVisibility(View.GONE);
                                                Toast.makeText(contentView.getContext(), "Can only mix 8 sounds at most", Toast.LENGTH_SHORT).show();
                                            } else {
                                                selectedState.setVisibility(View.VISIBLE);
                                                loading_layout.setVisibility(View.GONE);
                                                if (listener != null) {
                                                    listener.onSelectionChanged(musicsBean, holder.getAdapterPosition(), true);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            loading_layout.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onProgress(float progress) {
                                            progress_bar.setProgress(progress);
                                        }
                                    }, 1);
                                } else {
                                    // This uses the same entrance as the downloaded-sound case, so
                                    // a non-VIP user meets the purchase screen at the same count
                                    // whether or not the file is on disk.
                                    Navigator.openPremiumPurchase((Activity) contentView.getContext(), "", SMPremiumPurchaseActivity.EntranceEnum.MIXCHOOSE);
                                }
                            }
                        }

                    }
                }

            } else {
                // If mContext is null, the toast is skipped and the tap does nothing.
                if (mContext != null)
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            }

        });

        // The crown depends only on whether the product id is non-empty. The tap logic decides
        // locking through ProductUtils instead.
        if (!TextUtils.isEmpty(productID)) {
            holder.getView(R.id.premium_style_crown).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.premium_style_crown).setVisibility(View.GONE);
        }
    }

    /**
     * expanded true shows the view at wrap-content size, and false hides it and sets both
     * dimensions to zero. The params object is changed in place, with no setLayoutParams call.
     */
    public void setViewExpanded(View view, boolean expanded) {
        ViewGroup.LayoutParams param = view.getLayoutParams();
        if (expanded) {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            param.height = 0;
            param.width = 0;
        }
    }

    public void setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }
}

/*
 * Inflates a layout with three rounded image slots and fills them from a list of image URLs, last
 * entry first. setImgs hands the list to showImages, which loads each URL with Glide as a bitmap.
 * Slots without an entry are set INVISIBLE, which keeps their space in the layout.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.galmenia.sleep.soft.music.sounds.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * Shows up to three images, taken from the end of the list.
 */
public class FavorWidget extends LinearLayout {

    private RoundedImageView firstImage;
    private RoundedImageView secondImage;
    private RoundedImageView thirdImage;

    public FavorWidget(Context context) {
        super(context);
        initViews();
    }

    public FavorWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FavorWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        if (getContext() != null) {
            // With attachToRoot set to true the inflated children are added to this LinearLayout,
            // and the returned view is this widget, so findViewById searches those children.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.music_collect_new_layout, this, true);
            if (null != view) {
                firstImage = view.findViewById(R.id.img1);
                secondImage = view.findViewById(R.id.img2);
                thirdImage = view.findViewById(R.id.img3);
            }
        }
    }

    public void setImgs(List<String> imageIds) {
        showImages(imageIds);
    }

    private void showImages(List<String> urls) {
        // Only sizes 0 to 3 are handled; a longer list falls to the default branch, which changes
        // neither the images nor their visibility.
        switch (urls.size()) {
            case 3:
                // Entries are taken from the end, e.g. [a, b, c] puts c in the first slot, b in
                // the second and a in the third.
                Glide.with(getContext()).load(urls.get(urls.size() - 1)).asBitmap().into(firstImage);
                Glide.with(getContext()).load(urls.get(urls.size() - 2)).asBitmap().into(secondImage);
                Glide.with(getContext()).load(urls.get(urls.size() - 3)).asBitmap().into(thirdImage);

                firstImage.setVisibility(View.VISIBLE);
                secondImage.setVisibility(View.VISIBLE);
                thirdImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                Glide.with(getContext()).load(urls.get(urls.size() - 1)).asBitmap().into(firstImage);
                Glide.with(getContext()).load(urls.get(urls.size() - 2)).asBitmap().into(secondImage);

                firstImage.setVisibility(View.VISIBLE);
                secondImage.setVisibility(View.VISIBLE);
                // With two entries the third slot keeps whatever image it last held but is hidden.
                thirdImage.setVisibility(View.INVISIBLE);
                break;
            case 1:
                Glide.with(getContext()).load(urls.get(urls.size() - 1)).asBitmap().into(firstImage);

                firstImage.setVisibility(View.VISIBLE);
                secondImage.setVisibility(View.INVISIBLE);
                thirdImage.setVisibility(View.INVISIBLE);
                break;
            case 0:
                // An empty list hides every slot without clearing its image.
                firstImage.setVisibility(View.INVISIBLE);
                secondImage.setVisibility(View.INVISIBLE);
                thirdImage.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}

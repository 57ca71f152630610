/*
 * A PlayerListActivity that fills the inherited playList from the intent and turns it into
 * PlayerTopItem rows. parseIntent sets the list, its title, the first track and the banner image.
 * buildItems copies each non-ad track into a row field by field. onItemClick logs the tap and
 * hands the view and row to the inherited requestPermissionAndPlay.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.FooterItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerListItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerTopItem;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The top music list ("extra_music_list") shown as a player list of top-list rows. Started without
 * the extra, it shows an empty list.
 */
public class TopMusicActivity extends PlayerListActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logged on every creation, including a recreation after a configuration change.
		bbase.usage().record("top_music_list_show");
	}

	@Override
	protected void parseIntent() {
		musicList = (ArrayList<MusicsBean>) getIntent().getSerializableExtra("extra_music_list");
		// A new model is built on every parseIntent call, so no earlier data is kept.
		playList = new VerticalModel(1);
		playList.title = getString(R.string.top_music);
		playList.datas = musicList != null ? musicList : new ArrayList<MusicsBean>();
		if (!playList.datas.isEmpty()) {
			// The first track becomes the current one and its banner becomes the image. With an
			// empty list, both inherited fields stay as they were.
			currentMusic = playList.datas.get(0);
			imageUrl = currentMusic.getBanner_url();
		}
	}

	@Override
	protected String getSource() {
		return "TopMusicActivity";
	}

	/**
	 * Ad entries are skipped and the footer closes the list.
	 */
	@Override
	public List<PlayerListItem> buildItems() {
		List<PlayerListItem> items = new ArrayList<>();
		// Iterates playList.datas, so parseIntent must have set it before buildItems is called.
		for (MusicsBean b : playList.datas) {
			if (b.isAd()) {
				continue;
			}
			PlayerTopItem item = new PlayerTopItem();
			item.setTitle(b.getTitle());
			item.setClass_name(b.getClass_name());
			item.setBanner_url(b.getBanner_url());
			item.setThumb_url(b.getThumb_url());
			item.setDescrip(b.getDescrip());
			item.setVideo_url(b.getVideo_url());
			item.setMusic_url(b.getMusic_url());
			item.setProduct_id(b.getProduct_id());
			item.setType(b.getType());
			item.setPay_type(b.getPay_type());
			item.setId(b.getId());
			item.setOrder(b.getOrder());
			item.setDisplay_name(b.getDisplay_name());
			items.add(item);
		}
		// Added even when the list was empty or held only ads, so the result always has at least
		// one row.
		items.add(new FooterItem());
		return items;
	}

	public void onItemClick(View v, PlayerTopItem item) {
		bbase.usage().record("top_music_list_ck", item.getTitle());
		requestPermissionAndPlay(v, item);
	}
}

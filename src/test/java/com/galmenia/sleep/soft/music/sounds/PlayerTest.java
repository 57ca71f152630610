package com.galmenia.sleep.soft.music.sounds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    static final java.util.Map<String,Object> DBG = new java.util.concurrent.ConcurrentHashMap<>();
    static View findTrack(View v, String title) {
        if (v instanceof TextView && title.equals(((TextView) v).getText().toString()) && v.getId() == R.id.music_item_tv_content) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findTrack(((ViewGroup) v).getChildAt(i), title);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void explore() throws Exception {
        Activity main = AppRunner.launch();
        AppRunner.settle(3000);
        System.out.println("TEXTS " + AppRunner.visibleTexts(main.getWindow().getDecorView()));
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View title = findTrack(main.getWindow().getDecorView(), "Rain");
        System.out.println("TITLE " + title);
        View cell = (View) title.getParent();
        while (cell.findViewById(R.id.iv_is_lock) == null) cell = (View) cell.getParent();
        cell.findViewById(R.id.iv_is_lock).performClick();
        AppRunner.settle(500);
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        Activity player = AppRunner.startNext(next);
        System.out.println("PTEXTS " + AppRunner.visibleTexts(player.getWindow().getDecorView()));
        Intent svc;
        while ((svc = shadowOf(player).getNextStartedService()) != null) System.out.println("SVC " + svc + " " + svc.getExtras());
        System.out.println("AFTER");
        final Thread testThread = Thread.currentThread();
        Thread dog = new Thread(() -> { try { for (int k = 0; k < 6; k++) { Thread.sleep(8000); System.out.println("STACK " + k); try { for (java.util.Map.Entry<String,Object> en : DBG.entrySet()) { Object o = en.getValue(); if (o == null) continue; Object sh = org.robolectric.shadow.api.Shadow.extract(o); for (String fn : new String[]{"startOffset","startTime","state","mediaInfo","looping"}) { try { java.lang.reflect.Field ff = org.robolectric.shadows.ShadowMediaPlayer.class.getDeclaredField(fn); ff.setAccessible(true); Object val = ff.get(sh); System.out.println("  " + fn + "=" + (val instanceof org.robolectric.shadows.ShadowMediaPlayer.MediaInfo ? ((org.robolectric.shadows.ShadowMediaPlayer.MediaInfo) val).duration + " " + ((org.robolectric.shadows.ShadowMediaPlayer.MediaInfo) val).events : val)); } catch (Exception x) { System.out.println("  " + fn + " " + x); } } } } catch (Throwable t) { t.printStackTrace(System.out); } for (StackTraceElement e : testThread.getStackTrace()) System.out.println("  at " + e); } Runtime.getRuntime().halt(3); } catch (InterruptedException e) { } });
        dog.setDaemon(true); dog.start();
        final java.util.List<String> sources = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> { sources.add(ds.toString()); return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0); });
        new Thread(() -> { try { while (true) { Thread.sleep(500); for (Object sv : org.robolectric.shadows.ShadowMediaPlayer.class.getDeclaredFields()) {} } } catch (Exception e) {} });
        Intent start = new Intent(player, com.galmenia.sleep.soft.music.sounds.service.AudioListenService.class).setAction("BGM_START").putExtra("SERVICE_PLAY_TYPE", "NORMAL_PLAY");
        org.robolectric.android.controller.ServiceController<com.galmenia.sleep.soft.music.sounds.service.AudioListenService> sc = org.robolectric.Robolectric.buildService(com.galmenia.sleep.soft.music.sounds.service.AudioListenService.class, start).create();
        sc.get().onStartCommand(start, 0, 1);
        { java.lang.reflect.Field f0 = sc.get().getClass().getDeclaredField("mediaPlayer"); f0.setAccessible(true); Object m0 = f0.get(sc.get()); if (m0 != null) DBG.put("mp", m0); System.out.println("MP0 " + m0); }
        AppRunner.settle(4000);
        System.out.println("SOURCES " + sources);
        java.lang.reflect.Field f = sc.get().getClass().getDeclaredField("mediaPlayer"); f.setAccessible(true);
        android.media.MediaPlayer mp = (android.media.MediaPlayer) f.get(sc.get());
        System.out.println("MP " + mp + " " + (mp == null ? "" : mp.isPlaying() + " " + shadowOf(mp).getState()));
        System.out.println("PTEXTS2 " + AppRunner.visibleTexts(player.getWindow().getDecorView()));
        System.out.println("FILE " + com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles.getMp3File("Rain") + " " + com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles.getMp3File("Rain").exists());
    }
}

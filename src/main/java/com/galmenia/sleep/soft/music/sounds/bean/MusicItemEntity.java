package com.galmenia.sleep.soft.music.sounds.bean;

@kotlin.Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u000f\u001a\u00020\u0004H\u0016R\u001c\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001c\u0010\t\u001a\u0004\u0018\u00010\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000e\u00a8\u0006\u0010", d2 = {"Lcom/galmenia/sleep/soft/music/sounds/bean/MusicItemEntity;", "", "()V", "musicTitle", "", "getMusicTitle", "()Ljava/lang/String;", "setMusicTitle", "(Ljava/lang/String;)V", "verticalData", "Lcom/galmenia/sleep/soft/music/sounds/adapter/xrecyclerview/models/VerticalModel;", "getVerticalData", "()Lcom/galmenia/sleep/soft/music/sounds/adapter/xrecyclerview/models/VerticalModel;", "setVerticalData", "(Lcom/galmenia/sleep/soft/music/sounds/adapter/xrecyclerview/models/VerticalModel;)V", "toString", "app_release"})
public final class MusicItemEntity {
    @org.jetbrains.annotations.Nullable()
    private java.lang.String musicTitle;
    @org.jetbrains.annotations.Nullable()
    private com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel verticalData;
    
    @org.jetbrains.annotations.Nullable()
    public final java.lang.String getMusicTitle() {
        return musicTitle;
    }
    
    public final void setMusicTitle(@org.jetbrains.annotations.Nullable()
    java.lang.String musicTitle) {
        this.musicTitle = musicTitle;
    }
    
    public final void setVerticalData(@org.jetbrains.annotations.Nullable()
    com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel verticalData) {
        this.verticalData = verticalData;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel getVerticalData() {
        return verticalData;
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.String toString() {
        return "MusicItemEntity{musicTitle='" + musicTitle + "', verticalData=" + verticalData + "}";
    }
    
    public MusicItemEntity() {
        super();
    }
}

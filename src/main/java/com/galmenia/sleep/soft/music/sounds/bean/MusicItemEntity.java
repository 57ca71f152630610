/*
 * Mutable, non-subclassable pair of a music title and a VerticalModel, both of which may be null.
 * The no-argument constructor leaves both null, and the setters fill them later.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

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
        // String concatenation prints a null field as the text null: a null title gives
        // musicTitle='null' inside the quotes, so the result itself is never null.
        return "MusicItemEntity{musicTitle='" + musicTitle + "', verticalData=" + verticalData + "}";
    }
    
    public MusicItemEntity() {
        super();
    }
}

/*
 * Mutable holder with a no-argument constructor and setters, so a caller creates it empty and
 * fills the fields one by one before adding it to the list. Any field left unset reads back as
 * null.
 */
package com.jallario.guideon.play;

/**
 * One entry of PlayerConstants.SONGS_LIST, filled by RemotePlayActivity and played by SongService.
 */
public class MediaItem {

	private String title;		// guide name
	private String album;		// article name
	private String path;		// local mp3 path
	private String articleID;
	private String artImage;
	private String artImageShowYn;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getArticleID() {
		return articleID;
	}

	public void setArticleID(String articleID) {
		this.articleID = articleID;
	}

	public void setArtImage(String artImage) {
		this.artImage = artImage;
	}

	public String getArtImageShowYn() {
		return artImageShowYn;
	}

	public void setArtImageShowYn(String artImageShowYn) {
		this.artImageShowYn = artImageShowYn;
	}
}

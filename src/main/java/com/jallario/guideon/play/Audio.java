/*
 * Holds one playable article as a value that never changes: the constructor sets every field once
 * and the getters only read them. Being Serializable lets a whole list of these be written out and
 * read back, which is how MediaPlayerService gets the same list the activity built.
 */
package com.jallario.guideon.play;

import java.io.Serializable;

/**
 * One track of MediaPlayerService's play list, built by MediaSessionPlayActivity in
 * PlayArticleList order and kept through StorageUtil.
 */
public class Audio implements Serializable {

	private String data;		// local mp3 path
	private String playTime;	// Article.PlayTime, "mmss"
	private String title;		// guide name
	private String album;		// article name
	private String articleId;
	private String artImage;	// Article.ArticleBodyImg
	private String artImageYn;	// Article.ArticleImgYn

	/**
	 * The argument order is path, play time, guide name, article name, article id, image name,
	 * image flag; swapping two of these strings still compiles.
	 */
	public Audio(String data, String playTime, String title, String album, String articleId, String artImage, String artImageYn) {
		this.data = data;
		this.playTime = playTime;
		this.title = title;
		this.album = album;
		this.articleId = articleId;
		this.artImage = artImage;
		this.artImageYn = artImageYn;
	}

	public String getData() {
		return data;
	}

	public String getPlayTime() {
		return playTime;
	}

	public String getTitle() {
		return title;
	}

	public String getAlbum() {
		return album;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getArtImage() {
		return artImage;
	}

	public String getArtImageYn() {
		return artImageYn;
	}
}

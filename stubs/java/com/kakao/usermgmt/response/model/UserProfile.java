/*
 * Stand-in for the Kakao SDK 1.x (com.kakao.*), which is not served.
 * Only the members the app calls. Written from the app's callers. There is no Kakao account
 * signed in on this machine; only a test may set one (Session.setTestAccount).
 */
package com.kakao.usermgmt.response.model;

public class UserProfile {

	private final long id;
	private final String uuid;
	private final String nickname;
	private final String profileImagePath;
	private final String thumbnailImagePath;

	public UserProfile(long id, String uuid, String nickname, String profileImagePath, String thumbnailImagePath) {
		this.id = id;
		this.uuid = uuid;
		this.nickname = nickname;
		this.profileImagePath = profileImagePath;
		this.thumbnailImagePath = thumbnailImagePath;
	}

	public long getId() {
		return id;
	}

	public String getUUID() {
		return uuid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getProfileImagePath() {
		return profileImagePath;
	}

	public String getThumbnailImagePath() {
		return thumbnailImagePath;
	}

	@Override
	public String toString() {
		return "UserProfile{id=" + id + ", uuid='" + uuid + "', nickname='" + nickname
				+ "', profileImagePath='" + profileImagePath + "', thumbnailImagePath='" + thumbnailImagePath + "'}";
	}
}

/*
 * A single-field holder for the time string the server reports; callers read it directly.
 */
package com.jallario.guideon.data;

/**
 * The server's current time (CURRENTSERVER_TIME) from GetCurrenServerTimeHandler.
 * The field starts as "" because an empty element sets nothing.
 */
public class Etc {
	public String CurrentServerTime = "";	// CURRENTSERVERTIME
}

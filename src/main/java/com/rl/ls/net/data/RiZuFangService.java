package com.rl.ls.net.data;

/**
 * Plain holder for an id, a value and content, plus a selection flag.
 */
public class RiZuFangService {

	public String id;
	public String value;
	public String content;
	public boolean choose;
}

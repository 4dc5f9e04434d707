package com.rl.model;

import java.util.ArrayList;

/**
 * A variant (cdtId) and the spec value ids that make it.
 */
public class AllSku {
	public String cdtId;
	public ArrayList<String> ids;
}

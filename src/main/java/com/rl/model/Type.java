package com.rl.model;

import java.util.ArrayList;

/**
 * A spec field of a goods (e.g. colour) with its values.
 */
public class Type {
	public String name;
	public ArrayList<AllType> content;
}

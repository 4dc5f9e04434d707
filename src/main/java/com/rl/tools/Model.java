package com.rl.tools;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the mall's screens; the map's entries go over as the intent's extras.
 */
public class Model {

	public static void startAct(Context c, Class<?> cls) {
		startAct(c, cls, null);
	}

	public static void startAct(Context c, Class<?> cls, HashMap<String, Object> maps) {
		Intent i = new Intent(c, cls);
		if (maps != null) {
			for (Map.Entry<String, Object> e : maps.entrySet()) {
				Object v = e.getValue();
				if (v instanceof Integer)
					i.putExtra(e.getKey(), (Integer) v);
				else if (v instanceof String)
					i.putExtra(e.getKey(), (String) v);
				else if (v instanceof Serializable)
					i.putExtra(e.getKey(), (Serializable) v);
			}
		}
		c.startActivity(i);
	}
}

package com.rl.ls.utils;

import android.icu.text.Transliterator;
import android.util.Log;

/**
 * 汉字转拼音：小写、不带声调、字与字之间不留空格；非汉字原样保留
 */
public class ChineseToPinyinHelper {

	private static ChineseToPinyinHelper instance;

	/** 汉字→拉丁字母，再去掉声调符号 */
	private Transliterator mTransliterator;

	private ChineseToPinyinHelper() {
		try {
			mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		} catch (RuntimeException e) {
			Log.w("ChineseToPinyinHelper", "no Han-Latin transliterator: " + e);
		}
	}

	public static synchronized ChineseToPinyinHelper getInstance() {
		if (instance == null) {
			instance = new ChineseToPinyinHelper();
		}
		return instance;
	}

	public String getPinyin(String chinese) {
		if (chinese == null) {
			return "";
		}
		if (mTransliterator == null) {
			return chinese;
		}
		// 连续的汉字整段转换，再去掉音节之间的空格
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < chinese.length()) {
			int j = i;
			while (j < chinese.length() && isHan(chinese.charAt(j))) {
				j++;
			}
			if (j > i) {
				String py;
				synchronized (this) {
					py = mTransliterator.transliterate(chinese.substring(i, j));
				}
				sb.append(py.replaceAll("\\s+", "").toLowerCase());
				i = j;
			} else {
				sb.append(chinese.charAt(i));
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHan(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}
}

/*
 * Splits the text into runs of Han characters and everything else. Within each Han run, entries of
 * a small table of place names are copied from the table as whole words. The stretches between
 * them go through the shared ICU transform. Other characters are copied unchanged and not
 * lowercased. One lazily created instance is shared through getInstance.
 */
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
			// If the transform is unavailable, the field stays null and getPinyin returns its
			// input unchanged.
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
		// Trace for "去长沙A": the Han run spans 0-3. At index 1 "长沙" matches, so the converted "去"
		// is flushed, "changsha" is appended and i jumps to 3. The empty remainder adds nothing,
		// and "A" is then copied as it is.
		while (i < chinese.length()) {
			int j = i;
			while (j < chinese.length() && isHan(chinese.charAt(j))) {
				j++;
			}
			if (j > i) {
				// 多音字地名按词表读，其余逐段转换
				int start = i;
				while (i < j) {
					String[] word = placeWord(chinese, i, j);
					if (word == null) {
						i++;
						continue;
					}
					sb.append(transliterate(chinese.substring(start, i)));
					sb.append(word[1]);
					i += word[0].length();
					start = i;
				}
				sb.append(transliterate(chinese.substring(start, j)));
			} else {
				sb.append(chinese.charAt(i));
				i++;
			}
		}
		return sb.toString();
	}

	private String transliterate(String han) {
		if (han.length() == 0) {
			return "";
		}
		String py;
		// Lets only one thread at a time use the single shared transliterator.
		synchronized (this) {
			py = mTransliterator.transliterate(han);
		}
		// Removes the spaces the transform puts between syllables and lowercases the result.
		return py.replaceAll("\\s+", "").toLowerCase();
	}

	/**
	 * 含多音字的常见地名和它们的读音：逐字转换会读错（如"长春"的"长"读成 zhang），
	 * 城市列表的首字母索引就会排错
	 */
	private static final String[][] PLACE_WORDS = { { "长春", "changchun" }, { "长沙", "changsha" },
			{ "长治", "changzhi" }, { "重庆", "chongqing" }, { "厦门", "xiamen" }, { "蚌埠", "bengbu" },
			{ "六安", "luan" }, { "东莞", "dongguan" }, { "丽水", "lishui" }, { "乐山", "leshan" },
			{ "乐清", "yueqing" }, { "台州", "taizhou" }, { "单县", "shanxian" }, { "莘县", "shenxian" },
			{ "番禺", "panyu" }, { "铅山", "yanshan" }, { "大理", "dali" }, { "长白山", "changbaishan" } };

	/** 在 [from, end) 之内、从 from 开始的地名词，没有时为 null */
	private static String[] placeWord(String s, int from, int end) {
		String[] found = null;
		for (String[] w : PLACE_WORDS) {
			if (from + w[0].length() <= end && s.startsWith(w[0], from)
					&& (found == null || w[0].length() > found[0].length())) {
				found = w;
			}
		}
		return found;
	}

	private static boolean isHan(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}
}

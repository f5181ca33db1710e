// Stand-in for the TouchWiz class com.sec.android.touchwiz.widget.TwAbstractIndexer (no registry
// serves it): the index of a sorted list that this project's TwLangIndexScrollView shows, with
// only the members it calls, plus the two methods a subclass implements to give its items and
// notifyDataSetChanged to report changes.
package com.sec.android.touchwiz.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The list is sorted by language, in the order of the alphabets given, then by label. The top
 * level shows the whole alphabet of the current language; every other language is one entry, its
 * first character, before or after it. Entry i of the top level is:
 * <ul>
 * <li>i &lt; getCurrentLangStartIndex(): language i;</li>
 * <li>start..getCurrentLangEndIndex(): a character of the current language;</li>
 * <li>after the end: language current + (i - end).</li>
 * </ul>
 * Deeper levels split the items that start with the index path by their next character. A Hangul
 * syllable is indexed under its initial consonant (double consonants under the single one).
 */
public abstract class TwAbstractIndexer {

	public static class IndexInfo {
		/** Whether any item falls under this entry. */
		public boolean mExists;
		/** First position of the entry, or where its items would be. */
		public int mPosition;
		/** Last position of the entry (mPosition - 1 when it has no items). */
		public int mLastPosition;
		public String mIndexString;
	}

	private static final String HANGUL_INITIALS = "ㄱㄱㄴㄷㄷㄹㅁㅂㅂㅅㅅㅇㅈㅈㅊㅋㅌㅍㅎ";

	private final DataSetObservable mObservable = new DataSetObservable();

	private final String[] mLangAlphabets;

	private int mCurrentLang = 0;

	/**
	 * @param langAlphabets one alphabet per language, in list order, e.g. "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
	 *        and "ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎ"
	 */
	protected TwAbstractIndexer(String[] langAlphabets) {
		mLangAlphabets = langAlphabets;
	}

	/** Number of items in the list. */
	protected abstract int getItemCount();

	/** Label of the item at position; items are sorted as described above. */
	protected abstract String getItemLabel(int position);

	/** Tells the registered observers that the items changed. */
	protected void notifyDataSetChanged() {
		mObservable.notifyChanged();
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}

	/** The first character of each language's alphabet. */
	public String[] getLangAlphabetArray() {
		String[] heads = new String[mLangAlphabets.length];
		for (int i = 0; i < heads.length; i++)
			heads[i] = mLangAlphabets[i].substring(0, 1);
		return heads;
	}

	/** The entries of the top level. */
	public String[] getAlphabetArray() {
		String current = mLangAlphabets[mCurrentLang];
		String[] entries = new String[mLangAlphabets.length - 1 + current.length()];
		int n = 0;
		for (int lang = 0; lang < mCurrentLang; lang++)
			entries[n++] = mLangAlphabets[lang].substring(0, 1);
		for (int i = 0; i < current.length(); i++)
			entries[n++] = current.substring(i, i + 1);
		for (int lang = mCurrentLang + 1; lang < mLangAlphabets.length; lang++)
			entries[n++] = mLangAlphabets[lang].substring(0, 1);
		return entries;
	}

	public int getCurrentLang() {
		return mCurrentLang;
	}

	/** The language of top-level entry index, or -1 outside the entries. */
	public int getLangbyIndex(int index) {
		if (index < 0)
			return -1;
		if (index < getCurrentLangStartIndex())
			return index;
		if (index <= getCurrentLangEndIndex())
			return mCurrentLang;
		int lang = mCurrentLang + index - getCurrentLangEndIndex();
		return lang < mLangAlphabets.length ? lang : -1;
	}

	/**
	 * Makes lang the current language; returns its alphabet.
	 */
	public String setMultiLangIndexer(int lang) {
		if (lang >= 0 && lang < mLangAlphabets.length)
			mCurrentLang = lang;
		return mLangAlphabets[mCurrentLang];
	}

	public int getCurrentLangStartIndex() {
		return mCurrentLang;
	}

	public int getCurrentLangEndIndex() {
		return mCurrentLang + mLangAlphabets[mCurrentLang].length() - 1;
	}

	/** First list position of the current language. */
	public int getCurrentLangStartPosition() {
		int count = getItemCount();
		for (int pos = 0; pos < count; pos++) {
			if (langOf(keyOf(getItemLabel(pos), 0)) >= mCurrentLang)
				return pos;
		}
		return count;
	}

	/**
	 * The top level for an empty indexPath, else the level under indexPath.
	 */
	public ArrayList<IndexInfo> getIndexInfo(String indexPath, boolean subscroll) {
		if (indexPath == null || indexPath.length() == 0)
			return topLevel();
		return subLevel(indexPath);
	}

	/**
	 * Same as getIndexInfo(indexPath, subscroll); the depth and the parent's selected entry are
	 * already expressed by indexPath.
	 */
	public ArrayList<IndexInfo> getIndexInfo(String indexPath, boolean subscroll, int depth, int selectedIndex) {
		return getIndexInfo(indexPath, subscroll);
	}

	private ArrayList<IndexInfo> topLevel() {
		ArrayList<IndexInfo> result = new ArrayList<IndexInfo>();
		String[] entries = getAlphabetArray();
		int count = getItemCount();
		for (int i = 0; i < entries.length; i++) {
			int lang = getLangbyIndex(i);
			int first = -1, last = -1, insert = count;
			for (int pos = 0; pos < count; pos++) {
				char key = keyOf(getItemLabel(pos), 0);
				int itemLang = langOf(key);
				boolean match = lang == mCurrentLang ? key == entries[i].charAt(0) : itemLang == lang;
				if (match) {
					if (first < 0)
						first = pos;
					last = pos;
				} else if (first < 0 && insert == count && follows(itemLang, key, lang, entries[i].charAt(0))) {
					insert = pos;
				}
			}
			result.add(info(entries[i], first, last, insert));
		}
		return result;
	}

	private ArrayList<IndexInfo> subLevel(String indexPath) {
		ArrayList<IndexInfo> result = new ArrayList<IndexInfo>();
		int depth = indexPath.length();
		int count = getItemCount();
		IndexInfo current = null;
		for (int pos = 0; pos < count; pos++) {
			String label = getItemLabel(pos);
			if (label == null || label.length() <= depth || !startsWith(label, indexPath))
				continue;
			String entry = indexPath + label.substring(depth, depth + 1).toUpperCase(Locale.ROOT);
			if (current == null || !current.mIndexString.equals(entry)) {
				current = info(entry, pos, pos, pos);
				result.add(current);
			} else {
				current.mLastPosition = pos;
			}
		}
		return result;
	}

	private static IndexInfo info(String entry, int first, int last, int insert) {
		IndexInfo info = new IndexInfo();
		info.mIndexString = entry;
		info.mExists = first >= 0;
		info.mPosition = first >= 0 ? first : insert;
		info.mLastPosition = first >= 0 ? last : insert - 1;
		return info;
	}

	/** Whether an item (itemLang, key) sorts after the entry (lang, entryKey). */
	private boolean follows(int itemLang, char key, int lang, char entryKey) {
		if (itemLang != lang)
			return itemLang > lang;
		String alphabet = mLangAlphabets[lang];
		return alphabet.indexOf(key) > alphabet.indexOf(entryKey);
	}

	private static boolean startsWith(String label, String prefix) {
		for (int i = 0; i < prefix.length(); i++) {
			if (keyOf(label, i) != keyOf(prefix, i))
				return false;
		}
		return true;
	}

	private int langOf(char key) {
		for (int lang = 0; lang < mLangAlphabets.length; lang++) {
			if (mLangAlphabets[lang].indexOf(key) >= 0)
				return lang;
		}
		return -1;
	}

	/** The index character of label at i: upper case, Hangul syllables as their initial. */
	private static char keyOf(String label, int i) {
		if (label == null || label.length() <= i)
			return 0;
		char c = label.charAt(i);
		if (c >= 0xAC00 && c <= 0xD7A3)
			return HANGUL_INITIALS.charAt((c - 0xAC00) / 588);
		return Character.toUpperCase(c);
	}
}

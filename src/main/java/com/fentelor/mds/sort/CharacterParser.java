/*
 * Turns text into upper-case ASCII sort keys with one ICU transliterator shared by every instance.
 */
package com.fentelor.mds.sort;

import java.util.Locale;

import android.icu.text.Transliterator;

/** Spells names in Latin letters for sorting: Chinese characters become pinyin, all upper-cased. */
public class CharacterParser {
	private static CharacterParser instance;
	private static Transliterator toLatin;

	/**
	 * The shared transliterator is created on the first call and reused after that.
	 */
	public static synchronized void init() {
		if (toLatin == null) {
			toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public CharacterParser() {
		init();
	}

	public String getSelling(String chs) {
		// Callers lock the shared transliterator, so threads use it one at a time.
		synchronized (toLatin) {
			// Locale.ROOT keeps the case mapping the same whatever the device language.
			return toLatin.transliterate(chs).toUpperCase(Locale.ROOT);
		}
	}
}

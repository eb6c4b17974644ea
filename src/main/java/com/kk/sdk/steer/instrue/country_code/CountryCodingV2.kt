/*
 * Describes one country's dialling entry: its code, locale and English name, with an optional
 * display tag that replaces the English name. getCountryName decides which name the keyword,
 * search and matching methods work on, and the flag is built from the locale. Search filtering
 * uses compared, which accepts the text in three ways: empty text, an exact code match, or any
 * character it shares with the name. Equality and hashing use the English name alone.
 */
package com.kk.sdk.steer.instrue.country_code

import com.kk.sdk.steer.instrue.PinyinConverter
import java.util.Locale

data class CountryCodingV2(
    val code: String,
    val locale: String,
    val en: String,
    var countryTag: String? = "",
    var keyWord: String = "",
    var firstLetter: String = "",
    var mLast: CountryCodingV2? = null,
) {

    val flagUnicode: String get() = localeToEmoji(locale)

    // Turns a two-letter region code into its flag emoji (regional indicator symbols)
    private fun localeToEmoji(countryCode: String): String {
        // Any locale that is not exactly two characters long gets an empty flag string.
        if (countryCode.length != 2) return ""
        return countryCode.lowercase(Locale.ROOT).let {
            if (it == "uk") "gb" else it
        }.uppercase(Locale.ROOT).let {
            val sb = StringBuilder()
            it.forEach { c -> sb.appendCodePoint(c.code + 0x1F1A5) }
            sb.toString()
        }
    }

    /**
     * A non-empty countryTag wins over en. A null or empty tag falls back to the English name.
     */
    fun getCountryName(): String {

        if (!countryTag.isNullOrEmpty()) {
            return countryTag ?: ""
        }

        return en
    }

    /**
     * Every pair of an equal name character and keyword character adds one entry, so duplicates
     * repeat. For example, name "Chad" with keyWord "aa" gives ["a","a"].
     */
    fun getRelatedKeyWord(): Collection<String> {
        val related = mutableListOf<String>()
        getCountryName().forEach { c ->
            keyWord.forEach { k ->
                if (c == k) {
                    related.add("$c")
                }
            }
        }
        return related
    }

    val onCode: String
        get() = "+$code"

    fun getOnFirstLetter(): String {
        // Names whose firstLetter fails the containsNoHanzi check are grouped under "#".
        return if (PinyinConverter.containsNoHanzi(firstLetter)) {
            firstLetter.uppercase(Locale.ROOT)
        } else "#"
    }

    /**
     * Matching is per character and case-sensitive, so the search "x" accepts any name containing
     * 'x'. An empty search accepts every entry.
     */
    fun compared(mSearchText: String): Boolean {
        return mSearchText.isEmpty() || code == mSearchText || matchedChars(mSearchText).isNotEmpty()
    }

    private fun matchedChars(mSearchText: String): MutableList<String> {
        val mCountryName = getCountryName()
        val mCharArray = mCountryName.toCharArray()
        val mSearchArr = mSearchText.toCharArray()
        val matches = mutableListOf<String>()
        for (c in mCharArray) {
            mSearchArr.forEach {
                if (it == c) {
                    matches.add("$it")
                }
            }
        }
        return matches
    }

    override fun equals(other: Any?): Boolean {
        // Code, locale and tag are ignored, so two entries with the same en are equal even if
        // their codes differ.
        if (other !is CountryCodingV2) return false
        return other.en == en
    }

    // From the English name alone, as equals compares nothing else
    override fun hashCode(): Int {
        return en.hashCode()
    }

    companion object {
        private const val TAG = "CountryCodingV2"
    }

}

/*
 * Filters an insert by walking the new text code point by code point. It returns only the allowed
 * ones, or null to accept the insert as it is.
 */
package com.pelrofen.zdao.view.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * What may be typed into a tag: line breaks, tabs and emoji (and other symbol pictures) are dropped;
 * letters, digits, spaces and punctuation pass.
 */
public class TagInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Stays null while every code point passes. It is created at the first refused one and
        // seeded with the allowed text before it, so an insert with nothing refused returns null;
        // for example, "a\tb" yields "ab".
        StringBuilder kept = null;
        int i = start;
        while (i < end) {
            // Reads whole code points, so a surrogate pair is judged, and skipped, as one
            // character.
            int codePoint = Character.codePointAt(source, i);
            int length = Character.charCount(codePoint);
            boolean allowed = isAllowed(codePoint);
            if (!allowed && kept == null) {
                kept = new StringBuilder(source.subSequence(start, i));
            }
            if (allowed && kept != null) {
                kept.appendCodePoint(codePoint);
            }
            i += length;
        }
        return kept == null ? null : kept.toString();
    }

    static boolean isAllowed(int codePoint) {
        if (codePoint == '\n' || codePoint == '\r' || codePoint == '\t') {
            return false;
        }
        // Any code point outside the basic plane is refused, whatever its category.
        if (Character.isSupplementaryCodePoint(codePoint)) {
            return false;
        }
        int type = Character.getType(codePoint);
        // Refuses other symbols, lone surrogates, control characters and private-use characters,
        // plus two specific code points.
        return type != Character.OTHER_SYMBOL && type != Character.SURROGATE && type != Character.CONTROL
                && type != Character.PRIVATE_USE && codePoint != 0xFE0F && codePoint != 0x200D;
    }
}

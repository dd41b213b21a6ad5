/*
 * Pins the behaviour of the util package's small helpers: lenient number parsing, random hex ids,
 * fixed hash outputs, pinyin conversion and first letters, and short count formatting. Each test
 * calls static methods and compares them with literal expected values, so no state passes between
 * tests.
 */
package com.pelrofen.zdao.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NumberAndIdUtilsTest {

    @Test
    public void parsesLeniently() {
        // Surrounding spaces are trimmed, and "12.7" gives 12, so the fraction is cut off rather
        // than rounded. Text that is not a number, and null, give 0 instead of throwing.
        assertEquals(12, NumberUtils.parseInt(" 12 "));
        assertEquals(12, NumberUtils.parseInt("12.7"));
        assertEquals(0, NumberUtils.parseInt("abc"));
        assertEquals(0, NumberUtils.parseInt(null));
        // Ten billion is above Integer.MAX_VALUE (2147483647), so this checks that parseLong keeps
        // the full value and does not go through int.
        assertEquals(10_000_000_000L, NumberUtils.parseLong("10000000000"));
        assertEquals(2.5, NumberUtils.parseDouble("2.5"), 0);
        assertEquals(0, NumberUtils.parseDouble(""), 0);
        assertEquals(0.5f, NumberUtils.parseFloatOrZero("0.5"), 0);
        assertEquals(Integer.valueOf(7), NumberUtils.toInteger("7"));
        // Unlike parseInt, toInteger reports bad input as null rather than 0, so callers can tell
        // a failure apart from a real zero.
        assertNull(NumberUtils.toInteger("x"));
        // As an Object, a string wrapped in quote marks still reads as 2, and a boxed Integer is
        // taken as it is.
        assertEquals(2, NumberUtils.toInt((Object) "\"2\""));
        assertEquals(4, NumberUtils.toInt((Object) 4));
        // A comma grouping and the 人 suffix are dropped, so "1,000人" counts as 1000. parseNumber
        // cuts "50.5" to 50, and parsePrice skips the ¥ sign.
        assertEquals(1000, NumberUtils.parseCount("1,000人"));
        assertEquals(50, NumberUtils.parseNumber("50.5"));
        assertEquals(9.9f, NumberUtils.parsePrice("¥9.9"), 0.0001f);
        // 2.5 rounds up to 3, and -2.4 rounds to -2, toward the nearer whole number.
        assertEquals(3, NumberUtils.round(2.5f));
        assertEquals(-2, NumberUtils.roundToInt(-2.4f));
    }

    @Test
    public void generatesDistinctHexIds() {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 1000; i++) {
            String id = IdGenerator.generate();
            // Each id must be exactly 32 lowercase hex digits.
            assertTrue(id.matches("[0-9a-f]{32}"));
            ids.add(id);
        }
        ids.add(IdGenerator.nextId());
        ids.add(IdGenerator.newId());
        // A set size of 1002 means all 1000 generated ids, plus one from nextId and one from
        // newId, are distinct.
        assertEquals(1002, ids.size());
    }

    @Test
    public void hashesPasswords() {
        // The digests are fixed strings, so any change to the algorithm, the text encoding or the
        // hex case of these methods fails this test. encrypt must give the same output as hash.
        assertEquals("96e79218965eb72c92a549dd5a330112", HashUtil.hash("111111"));
        assertEquals(HashUtil.hash("123456"), HashUtil.encrypt("123456"));
        // sha256 returns 64 lowercase hex digits, the full length of a SHA-256 digest.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", HashUtil.sha256("abc"));
    }

    @Test
    public void readsPinyinAndFirstLetters() {
        assertEquals("zhangsan", PinyinUtils.toPinyin("张三"));
        // Characters that are not Chinese, such as Latin letters and the hyphen, pass through
        // unchanged. 绿 is written "lv", with v standing for ü.
        assertEquals("abc-lv", PinyinUtils.toPinyin("abc-绿"));
        assertEquals("Z", PinyinUtils.getFirstLetter("张三"));
        assertEquals("A", PinyinUtils.getFirstLetter("abc"));
        // A leading digit is returned as itself, letters come back in upper case, and a blank
        // string gives null.
        assertEquals("1", PinyinUtils.getFirstLetter("1号店"));
        assertNull(PinyinUtils.getFirstLetter("  "));
    }

    @Test
    public void formatsALongOrDoubleCountAsTheSameIntCount() {
        assertEquals("500", DisplayUtils.formatCount(500));
        assertEquals("500", DisplayUtils.formatCount(500L));
        // From ten thousand up, the count is shown in units of 万 (ten thousand). 12345 is 1.2345万
        // and shows one decimal as "1.2万". 1234567 is 123.4567万 and shows no decimal, as "123万".
        assertEquals("1.2万", DisplayUtils.formatCount(12345L));
        assertEquals("123万", DisplayUtils.formatCount(1234567L));
        assertEquals("999万", DisplayUtils.formatCount(9990000L));
        // The double and long forms must print the same text as the int form for the same count.
        assertEquals("1.2万", DisplayUtils.formatCount(12345.0));
        assertEquals("0", DisplayUtils.formatCount(0L));
    }
}

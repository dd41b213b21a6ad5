/*
 * An InputFilter that trims inserted text so the field never exceeds maxLength UTF-16 chars, and
 * shows a toast when nothing can be kept.
 */
package com.pelrofen.zdao.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.pelrofen.zdao.R;

public class MaxLengthInputFilter implements InputFilter {
	private final int maxLength;

	public MaxLengthInputFilter(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
	                           int dstart, int dend) {

		// Room left once the replaced range is removed. With maxLength 10, 8 chars present and 2
		// selected, keep = 10 - (8 - 2) = 4.
		int keep = maxLength - (dest.length() - (dend - dstart));
		if (keep <= 0) {
			CommonUtil.showToast(CommonUtil.getResString(R.string.over_limit_count, maxLength));
			return "";
		} else if (keep >= end - start) {
			StringBuilder sb = new StringBuilder();
			// 注意这里，一定要判断
			if (dest != null) {
				sb.append(dest.toString());
			}
			// 注意这里，一定要判断
			if (source != null) {
				if (source.length() > 0) {
					sb.insert(dstart, source);
				} else {
					sb.delete(dstart, dend);
				}
			}
			// Returning null tells the framework to accept the source unchanged.
			return null;
		} else {
			// For example, keep 3 with start 0 keeps source chars 0 to 2.
			int newEnd = keep + start; // 预期截取的结尾

			// 截取末尾为高代理字符时回退一位，避免把emoji切成两半
			if (Character.isHighSurrogate(source.charAt(newEnd - 1))) {
				newEnd -= 1;
				if (newEnd == start) { // 回退后没有可保留的字符
					CommonUtil.showToast(CommonUtil.getResString(R.string.over_limit_count, maxLength));
					return "";
				}
			}
			return source.subSequence(start, newEnd);
		}
	}
}

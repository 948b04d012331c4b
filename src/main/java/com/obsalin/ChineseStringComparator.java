/*
 * Raw Comparator that orders strings by Chinese-locale collation instead of by UTF-16 code values;
 * each argument must be a String or the cast throws.
 */
package com.obsalin;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class ChineseStringComparator implements Comparator
{
	
	final SchoolSSIDActivity activity;
	
	ChineseStringComparator(final SchoolSSIDActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public int compare(Object o1, Object o2)
	{
		String s1 = (String) o1;
		String s2 = (String) o2;
		return compareChinese(s1, s2);
	}
	
	public int compareChinese(String s1, String s2)
	{
		Collator cmp = Collator.getInstance(Locale.CHINESE);
		// Negative when s1 sorts before s2, zero when the collator treats them as equal.
		return cmp.getCollationKey(s1).compareTo(cmp.getCollationKey(s2));
	}
}

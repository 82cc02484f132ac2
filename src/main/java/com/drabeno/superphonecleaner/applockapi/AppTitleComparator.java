/*
 * Orders AppItem objects by title, ignoring case. The raw Comparator casts both arguments, so any
 * other type throws ClassCastException.
 */
package com.drabeno.superphonecleaner.applockapi;

import java.util.Comparator;

public class AppTitleComparator implements Comparator{
	public int compare(Object o1, Object o2) {
        return compareTitles((AppItem)o1, (AppItem)o2);
    }
 
    public int compareTitles(AppItem item1, AppItem item2) {
        return item1.getTitle().compareToIgnoreCase(item2.getTitle());
    }

}

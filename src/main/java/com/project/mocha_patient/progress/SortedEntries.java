package com.project.mocha_patient.progress;

import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.Logger;

import java.util.Vector;

/**
 * Keeps values keyed by date strings, placing each new entry at the index chosen by compareKeys.
 */
public final class SortedEntries<T> {
	private Vector<Entry> entries;

	/**
	 * Sorted is never changed here, so add always searches for an insert index.
	 */
	private boolean sorted = true;
	
	private int order = 0;
	
	public SortedEntries() {
		entries = new Vector<Entry>();
		
	}
	
	/* compares two date or date-time keys by their difference in days */
	private int compareKeys(String key1, String key2) {
		java.util.Calendar date1, date2;

		// A key containing a space is parsed as a date-time; any other key is parsed as a date
		// only.
		if (containsSpace(key1))
			date1 = AppUtils.parseDateTime(key1);
		else
			date1 = AppUtils.parseDate(key1);

		if (containsSpace(key2))
			date2 = AppUtils.parseDateTime(key2);
		else
			date2 = AppUtils.parseDate(key2);

		int ret = AppUtils.diffInDays(date1, date2);

		// With order 0 a later key returns -1 and an earlier one 1, so entries run newest first;
		// same-day keys return 0.
		if (ret < 0) {
			if(order == 1)
				return -1;
			else
				return 1;
		}else if (ret > 0) {
			if(order == 1)
				return 1;
			else
				return -1;
		}else {
			return 0;
		}
	}

	/*
	 * linear search to find the index where the entry can be inserted
	 */
	private int findInsertIndex(Entry e) {
		int cnt = 0;
		for (int i = 0; i < entries.size(); i++) {
			// The first entry that compares less than or equal wins, so with order 0 a new key
			// lands before the first entry of its day or an earlier one.
			if (compareKeys(e.key, entries.get(i).key) <= 0)
				return i;
			else if (compareKeys(e.key, entries.get(i).key) > 0)
				cnt++;
			else
				continue;
		}

		// Reaching here means every entry compared greater, so cnt equals the size and the entry
		// is appended.
		return cnt;
	}

	private boolean containsSpace(String date) {
		if (date.trim().contains(" "))
			return true;
		else
			return false;
	}

	public void add(String key, T obj) {
		Entry e = new Entry();
		e.key = key;
		e.value = obj;

		// An empty list skips the search and takes the entry as the first element.
		if (entries.size() == 0) {
			entries.add(e);
		} else {
			int index = 0;
			if (sorted)
				index = findInsertIndex(e);
			entries.add(index, e);
		}
	}

	public void clear() {
		entries.clear();
	}

	public int size() {
		return entries.size();
	}

	public void logAll() {
		for (int i = 0; i < entries.size(); i++) {
			Logger.log(entries.get(i).key + "--->obj--->"
					+ entries.get(i).value.toString());
		}
	}

	public String getKey(int index) {
		return entries.get(index).key;
	}

	public T getValue(int index) {
		return entries.get(index).value;
	}

	public final class Entry {
		String key;

		T value;
	}
}

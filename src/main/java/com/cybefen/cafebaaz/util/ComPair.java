package com.cybefen.cafebaaz.util;

import android.util.Pair;

import com.cybefen.cafebaaz.data.Cafe;

import java.util.Comparator;

/**
 * 
 * this class is used to compare two pairs of double & cafe in the sense of
 * double objects.
 *
 */

public class ComPair implements Comparator<Pair<Cafe, Double>> {
	@Override
	public int compare(Pair<Cafe, Double> p1, Pair<Cafe, Double> p2) {
		// The arguments are swapped to sort by descending Double; a null second value throws
		// NullPointerException.
		return p2.second.compareTo(p1.second);
	}
}

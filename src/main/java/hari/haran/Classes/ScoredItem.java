/*
 * Orders labelled items by score, lowest first; tags and aliases start as empty lists.
 */
package hari.haran.Classes;

import java.util.ArrayList;

public class ScoredItem implements Comparable {
	public String label;
	public double score;
	public int rank;
	public ArrayList<String> tags=new ArrayList<>();
	public ArrayList<String> aliases=new ArrayList<>();

	public ScoredItem(String label, double score) {
		this.label = label;
		this.score = score;
	}

	/**
	 * Scales the difference by 10^9 and truncates toward zero: 0.5 against 0.25 gives 250000000,
	 * but scores closer than 10^-9 compare as equal.
	 */
	public int compareScore(ScoredItem other) {
		return (int)((this.score - other.score)*1000000000);
	}
	@Override
	public int compareTo(Object other) {
		return compareScore((ScoredItem)other);
	}
}

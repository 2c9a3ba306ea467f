/* Stand-in for the UC game SDK (not the maker's code): the two feature switches given at init; the stand-in reads neither. */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	private final boolean first;
	private final boolean second;

	public FeatureSwitch(boolean first, boolean second) {
		this.first = first;
		this.second = second;
	}
}

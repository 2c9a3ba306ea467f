/* Stand-in for the UC game SDK (not the maker's code): the orientation of the SDK's screens. */
package cn.uc.gamesdk;

public enum UCOrientation {
	PORTRAIT
}

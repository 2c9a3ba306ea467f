/* Stand-in for the UC game SDK (not the maker's code): the look of the login screen. */
package cn.uc.gamesdk;

public enum UCLoginFaceType {
	USE_WIDGET
}

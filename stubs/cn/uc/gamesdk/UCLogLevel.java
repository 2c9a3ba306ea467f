/* Stand-in for the UC game SDK (not the maker's code): the SDK's log level. */
package cn.uc.gamesdk;

public enum UCLogLevel {
	DEBUG
}

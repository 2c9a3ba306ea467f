/* Stand-in for the UC game SDK (not the maker's code): thrown where a listener is null, or where the SDK refuses a call. */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
}

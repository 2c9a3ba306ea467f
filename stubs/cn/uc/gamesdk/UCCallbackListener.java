/* Stand-in for the UC game SDK (not the maker's code): a listener that the SDK answers with a code and data. */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int code, T data);
}

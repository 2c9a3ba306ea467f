/* Stand-in for the UC game SDK (not the maker's code): the game's own account check, for login with a game account. */
package cn.uc.gamesdk;

public interface IGameUserLogin {
	GameUserLoginResult process(String userName, String passWord);
}

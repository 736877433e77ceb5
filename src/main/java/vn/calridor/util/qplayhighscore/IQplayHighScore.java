/*
 * Callbacks for sending a score and for logging out, each given the QplayHighScoreUserInfo
 * involved.
 */
package vn.calridor.util.qplayhighscore;

public interface IQplayHighScore {
	void onSendScoreSuccess(QplayHighScoreUserInfo userInfo);
	void onSendScoreFailure(QplayHighScoreUserInfo userInfo, int code);
	void onSendScoreDeny(QplayHighScoreUserInfo userInfo);
	void onLogoutSuccess(QplayHighScoreUserInfo userInfo);
}

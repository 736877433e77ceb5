/*
 * Loads the native game library once when the class loads; each new instance calls sentMessage,
 * then reads getCoins and logs the count.
 */
package vn.obdenor.cocos2dx.libs;

import android.util.Log;

public class Cocos2dPayment {
  public static native void onGetValue(int v);

  public static native void onPaymentSuccess(int v);

  public static native void sentMessage();

  public static native int getCoins();

  static {
    System.loadLibrary("game");
  }

  public Cocos2dPayment() {
    sentMessage();

    int n = getCoins();
    Log.e("", "aaaaaaaaaaaaaaaaaaaaaaaa" + n);
  }

}

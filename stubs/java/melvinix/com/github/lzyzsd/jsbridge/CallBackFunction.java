// Stand-in for the JsBridge library's CallBackFunction (melvinix.com.github.lzyzsd.jsbridge): an
// answer, from a handler on the other side of the bridge.
package melvinix.com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}

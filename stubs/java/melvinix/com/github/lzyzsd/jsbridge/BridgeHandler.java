// Stand-in for the JsBridge library's BridgeHandler (melvinix.com.github.lzyzsd.jsbridge): a
// native handler that the page's JavaScript calls; it answers through the function.
package melvinix.com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}

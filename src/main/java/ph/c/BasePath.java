/*
 * Holds the H5 backend service URL, shared application-wide.
 */
package ph.c;

/**
 * 基本的后台接口，以及本类前缀声明
 */
public class BasePath {

	/**
	 * Static and non-final, so reassignment affects every later reader.
	 */
	public static String H5IP = "http://h5.example:8998/H5/ebl/serve.do";

}

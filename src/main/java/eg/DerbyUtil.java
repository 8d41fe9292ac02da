/*
 * Provides an output stream that discards every byte written.
 */
package eg;

import java.io.OutputStream;

public class DerbyUtil {

	public static final OutputStream DEV_NULL = new OutputStream() {
	    public void write(int b) {
	    }
	};


}

package eg;

import java.io.Serializable;

/**
 * <p>
 * This class stores any persistent data we would like to make availiable to the
 * GECS the next time the programs runs.
 * </p>
 * 
 */
public class SerializedPrefs implements Serializable {
    static final long serialVersionUID = -1069409498207474709L;

    /**
     * Holds the last used directory. It stays null until set, so callers must handle null on first
     * run.
     */
    String curr_dir;
    
    public void setCurrentDirectory(String dir) {
	this.curr_dir = dir;
    }
    
    public String getCurrentDirectory() {
	return this.curr_dir;
    }
}

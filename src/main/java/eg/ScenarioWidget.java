package eg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Widget for moving scenarios between an included and an available list.
 * 
 */
public class ScenarioWidget extends JPanel {

    /** Default SUID */
    static final long serialVersionUID = 3248393793820225172L;

    /** Table model for included scenarios */
    ScenarioTableModel inctm;
    /** Table model for available scenarios */
    ScenarioTableModel availtm;
    
    /** Table for the included scenarios */
    ScenarioTable included;
    /** Table for the available scenarios */
    ScenarioTable available;

    /** Rows of the included table, stored at construction */    
    ArrayList<Object> sv_included;

    /** Rows of the available table, stored at construction */
    ArrayList<Object> sv_available;
    
    /**
     * Selects which scenarios from the available list should be included in the
     * map display.
     * 
     * @param included
     *            list of members currently included
     * @param available
     *            list of members currently available
     */
    public ScenarioWidget(ArrayList<String> included, ArrayList<String> available) {
	// Copies both lists into new Object lists, so moving rows between tables never alters the
	// caller's lists.
	ArrayList<Object> included_copy = new ArrayList<Object>();
	for (int i = 0; i < included.size(); i++) {
	    included_copy.add(included.get(i));
	}

	this.inctm = new ScenarioTableModel("Included", included_copy);

	ArrayList<Object> available_copy = new ArrayList<Object>();
	for (int i = 0; i < available.size(); i++) {
	    available_copy.add(available.get(i));
	}
	this.availtm = new ScenarioTableModel("Available", available_copy);
	this.init();

	// These are the same list objects the models mutate, not snapshots, so they track every later
	// move.
	this.sv_included = this.inctm.getRows();
	this.sv_available = this.availtm.getRows();
    }

    /**
     * Returns the current scenario selection.
     */
    public ArrayList<String> getScenarios() {
	ArrayList<Object> rows = this.inctm.getRows();
	String[] scenarios = new String[rows.size()];
	// Assumes every row is a String; add() casts values to String, so anything else fails there
	// first.
	return new ArrayList<String>(Arrays.asList(rows.toArray(scenarios)));
    }

    /**
     * Takes care of actually initializing the tables.
     */
    private void init() {
	this.setBackground(Color.white);
	this.setLayout(new GridBagLayout());
	GridBagConstraints c = new GridBagConstraints();
	c.gridwidth = 5;
	c.gridheight = 10;
	c.gridx = 1;
	c.gridy = 1;

	this.included = new ScenarioTable(this.inctm);
	TableColumnModel tcm = this.included.getColumnModel();
	tcm.getColumn(0).setPreferredWidth(40);
	tcm.getColumn(0).setMinWidth(40);

	// Selecting a row moves it to the other table
	ListSelectionListener includedListener = new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		// The listener fires again after the row is removed, when the selection is cleared or
		// shifts. getValueAt returns null for row -1, which stops the second pass.
		int row = included.getSelectedRow();
		int column = included.getSelectedColumn();
		// Removing the selected row changes the selection, so this listener re-enters. The value
		// is captured before the remove for that reason.
		Object value = included.getValueAt(row, column);
		if (value == null) {
		    return;
		}

		ScenarioTableModel includedModel = (ScenarioTableModel)included.getModel();
		includedModel.remove(row);
		ScenarioTableModel availModel = (ScenarioTableModel)available.getModel();
		availModel.add(value);
	    }
	};
	this.included.getSelectionModel().addListSelectionListener(includedListener);

	JScrollPane spinc = new JScrollPane(this.included);
	Dimension d = new Dimension(220, 260);
	spinc.setSize(d);
	spinc.setPreferredSize(d);
	spinc.setMinimumSize(d);
	this.add(spinc, c);
        
	c.gridx = 6;
	this.available = new ScenarioTable(this.availtm);
	tcm = this.available.getColumnModel();
        tcm.getColumn(0).setPreferredWidth(40);
        tcm.getColumn(0).setMinWidth(40);

	ListSelectionListener availableListener = new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		int row = available.getSelectedRow();
		int column = available.getSelectedColumn();
		Object value = available.getValueAt(row, column);
		if (value == null) {
		    return;
		}

		ScenarioTableModel availModel = (ScenarioTableModel)available.getModel();
		availModel.remove(row);
		ScenarioTableModel includedModel = (ScenarioTableModel)included.getModel();
		includedModel.add(value);
	    }
	};

	this.available.getSelectionModel().addListSelectionListener(availableListener);
	JScrollPane availinc = new JScrollPane(this.available);
	availinc.setSize(d);
	availinc.setPreferredSize(d);
	availinc.setMinimumSize(d);
	this.add(availinc, c);
    }

    /**
     * Support class for ScenarioWidget: model for displaying table elements
     */
    class ScenarioTableModel extends AbstractTableModel {

	/** Default SUID */
	static final long serialVersionUID = 3248393793820225172L;
	
        /** list of rows that will be displayed */
	ArrayList<Object> rows;
	
	/** name of column category */
	String colname;

	/**
	 * <p>
	 * Create a table model with a single column.
	 * </p>
	 * 
	 * @param colname
	 *            column header
	 * @param elements
	 *            list of row values
	 */
	ScenarioTableModel(String colname, ArrayList<Object> elements) {
	    this.colname = colname;
	    this.rows = elements;
	}

	/**
	 * Returns the column header for this table
	 */
	public String getColumnName(int column) {
	    return this.colname;
	}

	/**
	 * Returns the class for values in the column
	 */		
	public Class<?> getColumnClass(int column) {
	    return String.class;
	}
	
	/**
	 * Returns the number of columns in this model
	 */	
	public int getColumnCount() {
	    return 1;
	}
	
	/**
	 * Returns the number of rows in this model
	 */
	public int getRowCount() {
	    return this.rows.size();
	}
	
	/**
	 * Removes a single row from the rows.
	 */
	public void remove(int row) {
	    if (row < 0 || row >= this.rows.size()) {
		return;
	    }

	    this.rows.remove(row);
	    this.fireTableRowsDeleted(row, row);
	}
	
	/**
	 * Inserts the value in sorted position
	 */
	public void add(Object value) {
	    boolean added = false;
	    String svalue = (String)value;
	    if (this.rows.size() != 0) {
		for (int i = 0; i < this.rows.size(); i++) {
		    // Inserts before the first larger row, so a sorted list stays sorted. A value that is
		    // not smaller than any row falls through and is appended.
		    if (svalue.compareTo((String)this.rows.get(i)) < 0) {
			if (i == 0) {
			    this.rows.add(0, value);
			} else {
			    this.rows.add(i, value);
			}
			added = true;
			break;
		    }
		}
	    } else {
		this.rows.add(value);
		added = true;
	    }
	    if (!added) {
		this.rows.add(svalue);
	    }

	    this.fireTableDataChanged();
	}

	/**
	 * Returns the table elements
	 */	
	public ArrayList<Object> getRows() {
	    return this.rows;
	}
	
	/**
	 * Sets the table elements
	 */	
	public void setRows(ArrayList<Object> rows) {
	    this.rows = rows;
	}
	
	/**
	 * Returns the value displayed at the specified location
	 */	
	public Object getValueAt(int row, int column) {
	    if (row < 0 || row >= this.rows.size()) {
		return null;
	    }

	    return this.rows.get(row);
	}
    } /* ScenarioTableModel */

    /**
     * Support class for ScenarioWidget: blocks Enter and key bindings.
     */
    class ScenarioTable extends JTable {
	
	/** Default SUID */
	static final long serialVersionUID = 3248393793820225172L;
	
	/**
	 * Simply constructs the JTable automatically.
	 */	
	public ScenarioTable(TableModel model) {
	    super(model);
	}

	@Override
	public void processComponentKeyEvent(KeyEvent e) {
	    switch (e.getID()) {
	    case KeyEvent.KEY_PRESSED:
	    case KeyEvent.KEY_RELEASED:
		// Enter is swallowed on both press and release so JTable does not move the selection and
		// trigger a move between lists.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
		    return;
		}
		break;
	    case KeyEvent.KEY_TYPED:
		if (e.getKeyChar() == '\r' || e.getKeyChar() == '\n') {
		    return;
		}
	    }
	    super.processComponentKeyEvent(e);
	}

	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e,
					    int condition, boolean pressed) {
	    // Returning false disables every key binding, including arrow navigation and copy, so rows
	    // move only by mouse selection.
	    return false;
	}
    } /* ScenarioTable */

}

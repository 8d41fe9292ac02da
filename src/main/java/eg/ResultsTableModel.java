package eg;

import javax.swing.table.AbstractTableModel;

/**
 * Supplies a Swing table with four columns and 51 rows of per-state vote counts. Each row's state
 * key comes from ElectionGames.alphabeticKeys and its result from VoteTally.getResult for the
 * current year.
 */
class ResultsTableModel extends AbstractTableModel
{
   static final long serialVersionUID = 5348828834011481281L;
   /**
    * Starts at 0, so setYear should be called before the table asks for values.
    */
   int year = 0;

   public ResultsTableModel() { super(); }

   public void setYear( int year ) { this.year = year; }

   public int getColumnCount() { return 4; }

   public String getColumnName( int col )
   {
       if ( col == 0 ) return "State";
       if ( col == 1 ) return "Democrat";
       if ( col == 2 ) return "Republican";
       if ( col == 3 ) return "Ind.";
       return "";
   }

   public Class getColumnClass( int col )
   {
       if ( col == 0 ) return String.class;
       // Reporting Number for every column after the first lets JTable render those columns as
       // numbers.
       return Number.class;
   }

   public int getRowCount() { return 51; }

   public boolean isCellEditable( int row, int col )
   {
	   return true;
   }

   public Object getValueAt( int row, int col )
   {
        if ( col == 0 ) return ElectionGames.alphabeticKeys[ row ];
        StateResult sr = VoteTally.getResult( this.year, ElectionGames.alphabeticKeys[row] );
        if ( col == 1 ) return new Integer( sr.popular_dem );
        if ( col == 2 ) return new Integer( sr.popular_rep );
        // The independent column always shows 0.
        return new Integer( 0 );
   }

   public void setValueAt( Object value, int row, int col )
   {
        // Nothing is stored, so listeners are notified and the cell is read back from getValueAt
        // unchanged.
        fireTableCellUpdated(row, col);
   }
};

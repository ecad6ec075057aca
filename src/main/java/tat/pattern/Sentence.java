package tat.pattern;

import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.table.TableModel;

import tat.MeOrgSystem;
import tat.misc.Utils;

/**
 * This class is for pattern replace, pattern will support variable replace by columns and constant replace 
 */
public class Sentence {

	/**
	 * Component list of the parsed pattern
	 */
	protected Vector content = new Vector();

	/**
	 * original replace pattern of this reference
	 */
	protected String pattern = null;

	/**
	 * source column (where pattern is applied), must be a String column
	 */
	protected String sourceColumn = null;

	/**
	 * source column index
	 */
	protected int srcCol = -1;

	/**
	 * column parsed size
	 */
	protected int columnCount = 0;

	/**
	 * table model
	 */
	TableModel tableModel = null;

	private Vector editableColumns;

	private boolean ignoreCase;

	/**
	 * Constructor - parse() will be invoked automatically
	 * 
	 * @param pattern 
	 *            	replace pattern, should at least included one column pattern
	 * @throws PatternSyntaxException 
	 * @throws IllegalArgumentException 
	 */
	public Sentence(String pattern, Vector editableColumns, TableModel tableModel) {
		// The editable names must be set before setPattern, because parsing rejects column names
		// missing from that list.
		this.tableModel = tableModel;
		setEditableColumns(editableColumns);
		setPattern(pattern);
	}

	/**
	 * return column index list of the pattern
	 * @return	column index list of the pattern
	 */
	public int[] getColumnsIndex() {
		// columnCount equals the number of Column entries, so every slot is filled.
		int[] indexes = new int[columnCount];
		int index = 0;
		for (int i = 0; i < content.size(); i++) {
			Object o = content.get(i);
			if (o instanceof Column) {
				indexes[index++] = Utils.indexOfColumnName(tableModel, ((Column) o).getName());
			}
		}
		return indexes;
	}

	/**
	 * replace the row
	 * @param row		specify a row which need to be pattern replaced
	 * @return			true - pattern replace success; false- pattern replace failed
	 */
	public boolean patternReplace(int row) {
		// Requires setSourceColumn first; until then srcCol is -1. The components are walked left
		// to right, with from as a cursor into the source text. A false result can leave columns
		// handled earlier already written.
		String srcStr;
		int from = 0;
		int to = 0;
		String previous;

		// declare and get the sizes of the content
		int contentSize = content.size();
		srcStr = (String) tableModel.getValueAt(row, srcCol);

		for (int index = 0; index < contentSize; index++) {
			Object o = content.get(index);
			// constant component
			if (o instanceof Constant) {
				previous = ((Constant) o).getContent();
				// get the index of the word
				if (ignoreCase)
					to = srcStr.toUpperCase(MeOrgSystem.locale).indexOf(previous.toUpperCase(MeOrgSystem.locale), from);
				else
					to = srcStr.indexOf(previous, from);
				// need to be set the value
				if (index > 0 && to >= 0) {
					// The text between the cursor and this constant belongs to the column before
					// it, unless that column has a fixed position and already took its slice. For
					// example, "%a%-%b%" on "12-34" sets a to "12".
					Object oc = content.get(index - 1);
					if (oc instanceof Column && ((Column) oc).from < 0) {
						int ccx = Utils.indexOfColumnName(tableModel, ((Column) oc).getName());
						if (ccx < 0)
							return false;
						String valu = srcStr.substring(from, to);
						tableModel.setValueAt(valu, row, ccx);
					}
				}
				if (to < 0)
					return false;
				// The cursor moves past the constant. In the example, "-" is found at 2, from
				// becomes 3, and the final b takes "34".
				from = to + previous.length();
			} else if (o instanceof Column) {
				// component related to a Column
				int cx = Utils.indexOfColumnName(tableModel, ((Column) o).getName());
				if (cx < 0)
					return false;
				// store the value
				if (((Column) o).from >= 0) {
					// fixed position
					int start = ((Column) o).from;
					int end = ((Column) o).to;
					int slen = srcStr.length();
					// Fixed positions past the end of the source are clamped instead of failing,
					// and they never move the cursor.
					if (start>slen)
						start=slen;
					if (end>slen)						
						end=slen;
					String value = srcStr.substring(start,end);
					tableModel.setValueAt(value, row, cx);
				} else {
					// with variable position
					if (index + 1 < contentSize) {
						// has next element, value is set when the following constant is found
					} else {
						// at the end of content
						String value = srcStr.substring(from, srcStr.length());
						tableModel.setValueAt(value, row, cx);
					}
				}
			}
		}
		return true;
	}

	public void setPattern(String pattern) {
		// The new pattern is stored before parsing. If parsing throws, content is left partly
		// built.
		this.pattern = pattern;
		parser();
	}

	/**
	 * Parse a pattern object by building assistant object Column and Constant Will fail with an Exception when invalid pattern String is given
	 */
	protected void parser()
			throws IllegalArgumentException {

		// The pattern is split at '%' pairs. Text inside a pair is a Column spec, and text outside
		// is a Constant.
		String pattern = this.pattern;

		// fail if nothing need to be parsed
		int last = pattern == null ? 0 : pattern.length();
		if (pattern == null || last <= 0)
			throw new IllegalArgumentException(ResourceBundle.getBundle("tat/pattern/Pattern", MeOrgSystem.locale).getString("Pattern_should_not_be_empty"));
		content.clear();
		int begin = 0;
		int start = -1;
		int end = -1;
		int index = 0;
		columnCount = 0;
		while (begin < last) {
			/** continue a loop if using '||' or '|%' */
			// judge if using 'char' need to be replaced to real char as following: %->%, |->|
			if (index >= 0) {
				// "|%" is a literal percent. When it is the next '%' ahead, begin skips it so that
				// it opens no column. "||" is stepped over whole, so its second bar escapes
				// nothing. The escapes stay in the substring, and Constant resolves them.
				index = pattern.indexOf("|", index);
				if (index >= 0 && begin <= index) {
					if (index + 1 < last) {
						if (pattern.charAt(index + 1) == '%') {
							int k = pattern.indexOf("%", begin);
							if (k == index + 1) {
								begin = index + 2;
								index++;
							} else if (k < index)
								index--;
						} else if (pattern.charAt(index + 1) == '|') {
							index += 2;
						} else
							index++;
					} else
						index = -1;
				}
			}
			// column start
			begin = pattern.indexOf("%", begin);
			if (begin < 0)
				break;
			if (start < 0) {
				// store as constant
				if (begin > 0) {
					// The text between the last closing '%' (end is -1 at first) and this opening
					// one becomes a constant. Adjacent columns produce none.
					if (begin > (end + 1))
						content.add(new Constant(pattern.substring(end + 1, begin)));
				}
				start = begin;
			} else {
				// column end
				end = begin;
				// get column
				Column col = new Column(pattern.substring(start + 1, end));
				// A null list accepts any name.
				if (this.editableColumns != null && this.editableColumns.indexOf(col.getName()) < 0)
					throw new PatternSyntaxException(ResourceBundle.getBundle("tat/pattern/Pattern", MeOrgSystem.locale).getString("Invalid_Column_Name,_"), pattern, start);
				// judge consecutive column position
				int y = content.size();
				// Two columns with no constant between them leave no text to split on, so both
				// must have fixed positions.
				if (y > 0 && content.get(y - 1) instanceof Column) {
					Object o = content.get(y - 1);
					if (o instanceof Column) {
						if (col.from < 0 || ((Column) o).from < 0)
							throw new PatternSyntaxException(ResourceBundle.getBundle("tat/pattern/Pattern", MeOrgSystem.locale).getString("Two_Column_which_are_not_fixed_in_position_cannot_be_in_consecutive_order,_"), pattern,
									start);
					}
				}
				content.add(col);
				columnCount++;
				start = -1;
			}
			// move past the '%' just handled
			begin++;
		}
		// dangling %
		if (start >= 0)
			throw new PatternSyntaxException(ResourceBundle.getBundle("tat/pattern/Pattern", MeOrgSystem.locale).getString("unclosed_column_identitfier_\"%\""), pattern, start);
		if (columnCount <= 0)
			throw new IllegalArgumentException(ResourceBundle.getBundle("tat/pattern/Pattern", MeOrgSystem.locale).getString("At_least_1_column_must_be_included_in_the_pattern"));
		// rest, if any
		if (end + 1 < last)
			content.add(new Constant(pattern.substring(end + 1, last)));
	}

	public String toString() {
        int size = content.size();
        if (size < 0) return "Sentence :" + pattern;
        String str = "";
        for (int x=0; x<size; x++) {        	
            str = str + content.get(x).toString() + "\n";
        }    
        return "Sentence : " + "**********Begin************\n" + str + "Sentence : **********End************\n";
	}
  
	public String getSourceColumn() {
		return sourceColumn;
	}

	public void setSourceColumn(String sourceColumn)  throws IllegalArgumentException {	
		// The name is validated before assignment, so a rejected name keeps the previous source.
		// The String check is what lets patternReplace cast cell values.
		int col = Utils.indexOfColumnName(tableModel, sourceColumn);
		if (col < 0)
			throw new IllegalArgumentException(ResourceBundle.getBundle("tat/pattern/Pattern", MeOrgSystem.locale).getString("Column_Name_doesn't_exists"));
		if (!String.class.equals(tableModel.getColumnClass(col))) 
			throw new IllegalArgumentException(ResourceBundle.getBundle("tat/pattern/Pattern", MeOrgSystem.locale).getString("Column_class_must_be_String"));		
		this.srcCol = col;
		this.sourceColumn = sourceColumn;
	}

	public Vector getEditableColumns() {
		return editableColumns;
	}

	public void setEditableColumns(Vector editableColumns) {
		this.editableColumns = editableColumns;
	}

	public boolean isIgnoreCase() {
		return ignoreCase;
	}

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}


}

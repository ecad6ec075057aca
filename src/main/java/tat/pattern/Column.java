package tat.pattern;

public class Column {

	// column name
	private String name;

	// fixed position
	public int from = -1;
	public int to = -1;

	/**
	 * Constructor - parse invoked
	 * 
	 * @param pattern
	 * @exception NumberFormatException
	 */
	public Column(String pattern)
			throws NumberFormatException {
		parser(pattern);
	}

	public Column() {
	}

	/**
	 * parse a String to extract information into this object
	 * 
	 * @param pattern
	 * @exception NumberFormatException
	 */
	public void setPattern(String pattern) throws NumberFormatException {
		parser(pattern);
	}

	/**
	 * parse a String to extract information
	 * 
	 * @param pattern
	 * @exception NumberFormatException
	 */
	protected void parser(String pattern) throws NumberFormatException {

		// get comma pos
		int index1 = pattern.indexOf(",");
		if (index1 < 0) {
			setName(pattern);
			return;
		}

		int index2 = pattern.indexOf(",", index1 + 1);

		// column name
		setName(pattern.substring(0, index1));

		// A spec such as "code,3,5" gives from 2 and to 5. The first number is 1-based and is
		// stored 0-based; the second is kept as the exclusive end, so substring(2,5) takes
		// characters 3 to 5. An absent or empty second field leaves the position unset.
		if (index2 > 0 && index2 > (index1 + 1))
			setFixedPos(Integer.parseInt(pattern.substring(index1 + 1, index2)) - 1,
					Integer.parseInt(pattern.substring(index2 + 1, pattern.length())));
	}

	public String getName() {
		return name;
	}

	public String toString() {
		if (from >= 0) 
			return "Column  :" + name + "[" + Integer.toString(from) + "," + Integer.toString(to) + "]";
		else
			return "Column  :" + name; 
	}
	
	/**
	 * set column name
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * set fixed column position
	 * 
	 * @param from
	 * @param to
	 */
	public void setFixedPos(int from, int to) {
		this.from = from;
		this.to = to;
	}

}

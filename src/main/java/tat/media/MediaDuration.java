/*
 * A Number whose value is a duration in nanoseconds, built from a clock-style string, float
 * seconds or a raw count. parse reads strings, toString renders HH:MM:SS.hh through formatTime,
 * and comparison orders by nanoseconds.
 */
package tat.media;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class MediaDuration extends Number implements Comparable {
	protected long nanoseconds = 0;
	
	public MediaDuration(){
		
	}
	
	/**
	 * Text that fails to parse leaves the duration at 0, since parse assigns nanoseconds only at
	 * its end.
	 */
	public MediaDuration(String duration){ // duration string format
		this();
		try {
			parse(duration);
		} catch (NumberFormatException e) {
		} catch (ParseException e) {
		} 
	}
	
	/**
	 * Example: 2.5f gives 2500000000 ns.
	 */
	public MediaDuration(float second){
		this();
		this.nanoseconds = (long) (second * 1000000000L);
	}
	
	public MediaDuration(long nanoseconds){
		this();
		this.nanoseconds = nanoseconds;
	}
	
	
	// parse the string as HH:MM:SS.## or the regular float string
	protected void parse(String durationStr) throws ParseException {
		// Empty parts count as 0 and negative parts are clamped to 0. Example: "1:02:03.5" gives
		// 3600 + 120 + 3.5 = 3723.5 s, stored as 3723500000000 ns. A part that is not a number
		// throws NumberFormatException.
		long h=-1, m=-1;
		float sec = -1;
		String s = null, m2 = null, h2 = null;
		int pos = durationStr.indexOf(":");
		// With exactly one colon, the parts are minutes and seconds: "5:30" gives 330 s.
		if (pos >= 0 ) {
			h2 = durationStr.substring(0,pos);
			pos++;
			int pos2 = durationStr.indexOf(":", pos);
			if  (pos2 >= 0 ) {
				m2 = durationStr.substring(pos,pos2);
				pos2++;
				int pos3 = durationStr.indexOf(":", pos2);
				if (pos3 >= 0)	// at most two ":" separators are allowed
					throw new ParseException("Too many Colons!",pos3);
				else {
					s = durationStr.substring(pos2);
				}
			} else {
				m2 = h2;
				h2 = null;
				s = durationStr.substring(pos);
			}
			h = getValue(h2);
			if (h < 0)
				h = 0;
			m = getValue(m2);
			if (m < 0)
				m = 0;
			sec = getFloatValue(s);
			if (sec < 0)
				sec = 0;
			nanoseconds = (long) ((sec +  m*60L + h*60L*60L)*1000000000L);
		}
		else {
			// With no colon the whole string is float seconds, e.g. "90" gives 90 s.
			nanoseconds = (long) (getFloatValue(durationStr) * 1000000000L);
			if (nanoseconds < 0)
				nanoseconds = 0;
		}
	}

	/**
	 * Null or blank gives 0; any other text goes through Float parsing, which throws
	 * NumberFormatException if it is not a number.
	 */
	protected float getFloatValue(String s) {
		float i;
		if (s == null || "".equals(s.trim()))
			 return 0;
		Float f = new Float(s);
		if (f != null)
			i = f.floatValue();
		else
			i = 0;
		return i;
	}
	
	protected long getValue(String s) {
		long i;
		if (s == null || "".equals(s.trim()))
			 return 0;
		Long l = new Long(s);
		if (l != null)
			i = l.longValue();
		else
			i = 0;
		return i;
	}
	
	/**
	 * @param nanoseconds the new duration in nanoseconds
	 */
	public void setNanoseconds(long nanoseconds) {
		this.nanoseconds = nanoseconds;
	}
	
	// in hours:minutes:seconds 
	public static String formatTime(long n) {
		// Rounded to hundredths first, so 59.996 s carries into the minutes as 00:01:00.00.
		double secN = Math.round((double) n / 10000000L) / 100.0;
		// Example: 3723500000000 ns rounds to 372350 hundredths, or 3723.5 s, which is 62 minutes,
		// that is 1 hour 2 minutes, plus 03.50 seconds: 01:02:03.50.
		long min = (long) secN / 60;
		secN = secN % 60;
		long hour = min / 60;
		min  = min % 60;
		String returnString;
		NumberFormat nf = new DecimalFormat("00");
		returnString =  nf.format(hour) + ":" + nf.format(min) + ":";
		nf = new DecimalFormat("00.00");
		returnString += nf.format(secN);
		return returnString;
	}
	
	public String toString() {
		return formatTime(nanoseconds);
	}

	public long longValue() { return nanoseconds; }
	public float floatValue() { return nanoseconds; }  
	public int intValue() { return (int) nanoseconds; }
	public double doubleValue() { return nanoseconds; };
	/**
	 * Casts its argument, so comparing with anything but a MediaDuration throws
	 * ClassCastException.
	 */
	public int compareTo(Object o) { return this.compareTo((MediaDuration)o); }

	public int compareTo(MediaDuration anotherDuration) {
		long thisVal = this.nanoseconds;
		long anotherVal = anotherDuration.nanoseconds;
		return (thisVal<anotherVal ? -1 : (thisVal==anotherVal ? 0 : 1));
	}
	/**
	 * @return Returns the nanoseconds.
	 */
	public long getNanoseconds() {
		return nanoseconds;
	}
}

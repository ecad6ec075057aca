package tat.component;

import java.awt.Toolkit;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * TAT基本文本文档，对文档内容可以进行一定程度的控制
 *
 */
public class TatTextDocument extends PlainDocument {
	/**
	 * 大写
	 */
	public static final int UPPERCASE = 1;
	
	/**
	 * 小写
	 */
	public static final int LOWERCASE = 2;
	
	/**
	 * 正常
	 */
	public static final int NORMALCASE = 0;

	/**
	 * Any value other than UPPERCASE or LOWERCASE leaves letters as typed.
	 */
	private int caseStyle = NORMALCASE;
	private Toolkit toolkit = Toolkit.getDefaultToolkit();
	private boolean allowNull = true;
	/**
	 * Zero or a negative value means no length limit; a positive value caps the total length of
	 * the document in characters.
	 */
	private int columnsLimit = 0;
	private Format format = null;
	/**
	 * These bounds apply only when the format is a NumberFormat, and either one may be null to
	 * leave that side open.
	 */
	private Integer min, max;

	/**
	 * 缺省构造函数
	 */
	public TatTextDocument() {
		super();
	}
	
	/**
	 * 构造函数
	 * @param caseStyle 字母大小写风格
	 * @param columnsLimit 文本框列数
	 * @param allowNull 是否允许为空
	 * @param format 数字格式器
	 */
	public TatTextDocument(int caseStyle, int columnsLimit, boolean allowNull, Format format) {
		super();
		this.setCaseStyle(caseStyle);
		this.setColumnsLimit(columnsLimit);
		this.setAllowNull(allowNull);
		this.setFormat(format);
	}
	
	/**
	 * 构造函数
	 * @param format 数字格式器
	 */
	public TatTextDocument(Format format) {
		super();
		this.setFormat(format);
	}
	
	/**
	 * 构造函数
	 * @param caseStyle 字母大小写风格
	 * @param columnsLimit 文本框列数
	 * @param allowNull 是否允许为空
	 */
	public TatTextDocument(int caseStyle, int columnsLimit, boolean allowNull) {
		super();
		this.setCaseStyle(caseStyle);
		this.setColumnsLimit(columnsLimit);
		this.setAllowNull(allowNull);
		this.setFormat(format);
	}
	
	/**
	 * 构造函数  
	 * @param caseStyle 字母大小写风格
	 * @param columnsLimit 文本框列数
	 */
	public TatTextDocument(int caseStyle, int columnsLimit) {
		super();
		this.setCaseStyle(caseStyle);
		this.setColumnsLimit(columnsLimit);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	@Override
	public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
		// 检查字符串是否可以
		if (str == null) {
			// With allowNull off, a null insertion is refused with a beep; otherwise it is passed
			// on unchanged.
			if (this.allowNull == false) {
				toolkit.beep();
				return;
			} else {
				super.insertString(offset, str, attributes);
				return;
			}
		}

		// 检查长度是否可以
		if ((this.columnsLimit > 0) && ((this.getLength() + str.length()) > this.columnsLimit)) {
			// With limit 3, length 2 and "12" inserted, 2 + 2 = 4 > 3, so the whole string is
			// refused rather than cut short.
			toolkit.beep();
			return;
		}

		// 格式化字母大小写风格
		if ((this.caseStyle == LOWERCASE) || (this.caseStyle == UPPERCASE)) {
			// 转换为字符数组
			char[] charArray = str.toCharArray();
			// 改变字母大小写
			for(int index = 0; index < charArray.length; index++) {
				if (this.caseStyle == UPPERCASE) {
					charArray[index] = Character.toUpperCase(charArray[index]);
				} else {
					charArray[index] = Character.toLowerCase(charArray[index]);
				}
			}
			// Case is changed before the format check, so the format parses the converted text.
			str = new String(charArray);
		}
		
		// 检查数字文本框输入
		if (this.format != null) {
			// The whole resulting text is parsed, not just the inserted part: text "12", offset 1
			// and str "5" give "152".
			String currentText = getText(0, this.getLength());
			String beforeOffset = currentText.substring(0, offset);
			String afterOffset = currentText.substring(offset, currentText.length());
			String proposedResult = beforeOffset + str + afterOffset;
			try {
				Object o = this.format.parseObject(proposedResult);
				if (this.format instanceof NumberFormat) {
					// 处理上限
					if (this.max != null) {
						// Bounds compare intValue, so fractions are truncated: 99.7 counts as 99
						// and is not held down by a max of 99.
						int maxValue = this.max.intValue();
						int value = ((Number)o).intValue();
						if (value > maxValue) {
							o = this.max;
						}
					}
					// 处理下限
					if (this.min != null) {
						// The lower bound is applied last, so it wins when min is greater than
						// max. Text shorter than the minimum is left for the next digit: with
						// min 10, "5" stays so that "50" can be typed.
						int minValue = this.min.intValue();
						int value = ((Number)o).intValue();
						if (value < minValue && proposedResult.length() >= this.min.toString().length()) {
							o = this.min;
						}
					}
				}

				String fmtText = o.toString();
				if (fmtText != null) {
					// If the value's toString differs from the proposed text, the whole document
					// is replaced by it. "012" becomes "12", and with max 99, typing "150" becomes
					// "99". The replacing text comes back through this method.
					if (!fmtText.equals(proposedResult)) {
						this.replace(0, this.getLength(), fmtText, attributes);
						return;
					}
				}
			} catch (ParseException e) {
				// Text the format cannot parse is refused whole.
				toolkit.beep();
				return;
			}
	      }
	      
	      // Reached only when no format is set or the parsed value prints exactly as the proposed
	      // text.
	      super.insertString(offset, str, attributes);
	}

	/**
	 * A removal that leaves a number as long as the minimum but below it shows the minimum, as an
	 * insertion would: with min 1, deleting the "1" of "10" gives "1", not "0".
	 */
	@Override
	public void remove(int offs, int len) throws BadLocationException {
		super.remove(offs, len);
		if (this.format instanceof NumberFormat && this.min != null && this.getLength() >= this.min.toString().length()) {
			try {
				if (((Number) this.format.parseObject(getText(0, this.getLength()))).intValue() < this.min.intValue())
					this.replace(0, this.getLength(), this.min.toString(), null);
			} catch (ParseException e) {
				// Text the format cannot parse is left as it is.
			}
		}
	}

	/**
	 * 返回字母大小写风格
	 * @return 字母大小写风格
	 */
	public int getCaseStyle() {
		return caseStyle;
	}

	/**
	 * 设置字母大小写风格
	 * @param caseStyle 字母大小写风格
	 */
	public void setCaseStyle(int caseStyle) {
		this.caseStyle = caseStyle;
	}

	/**
	 * 是否允许为空
	 * @return 是否允许为空
	 */
	public boolean isAllowNull() {
		return allowNull;
	}

	/**
	 * 设置是否允许为空
	 * @param allowNull 是否允许为空
	 */
	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}

	/**
	 * 返回文本框列数
	 * @return 文本框列数
	 */
	public int getColumnsLimit() {
		return columnsLimit;
	}

	/**
	 * 设置文本框列数
	 * @param columnsLimit 文本框列数
	 */
	public void setColumnsLimit(int columnsLimit) {
		this.columnsLimit = columnsLimit;
	}

	/**
	 * 获取数字格式器
	 * @return 数字格式器
	 */
	public Format getFormat() {
		return format;
	}

	/**
	 * 设置数字格式器
	 * @param format 数字格式器
	 */
	public void setFormat(Format format) {
		this.format = format;
	}

	/**
	 * 获取最小数
	 * @return 最小数
	 */
	public Integer getMin() {
		return min;
	}

	/**
	 * 设置最小数
	 * @param min 最小数
	 */
	public void setMin(Integer min) {
		this.min = min;
	}

	/**
	 * 获取最大数
	 * @return 最大数
	 */
	public Integer getMax() {
		return max;
	}

	/**
	 * 设置最大数
	 * @param max 最大数
	 */
	public void setMax(Integer max) {
		this.max = max;
	}

}

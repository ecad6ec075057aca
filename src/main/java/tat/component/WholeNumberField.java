/*
 * Keeps an integer in a right-aligned text field. The constructor installs a TatTextDocument that
 * filters each insertion by the decimal pattern, the column count and the min/max bounds, and
 * registers the field as that document's listener. Each edit then reparses the text into the
 * cached value that getValue returns, while setValue goes the other way by clamping and
 * formatting.
 */
package tat.component;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 整数文本框<br>
 * 
 * 整数文本框组件，使用这个组件需要明确指定最小数和最大数<br>
 * 构造函数为：
 * {@code public WholeNumberField(int columns, int min, int max, String pattern)}
 */
@SuppressWarnings("serial")
public class WholeNumberField extends JTextField implements DocumentListener {
    protected DecimalFormat format = null;
    protected TatTextDocument tatDoc = null;
    protected int columns;
    protected int min;
    protected int max;
    private int intFieldWidth;
    private int value = 0;

    /**
     * 构造函数
     * @param columns 文本框长度
     * @param min 最小值
     * @param max 最大值
     * @param pattern 格式化字符串
     */
    public WholeNumberField(int columns, int min, int max, String pattern) {
        super(columns);
        this.min = min;
        this.max = max;
        this.columns = columns;
        this.format = new DecimalFormat(pattern);
        setHorizontalAlignment(JTextField.TRAILING);
        // The columns count doubles as the document's length limit and null insertion is refused,
        // so with 3 columns "-99" fits but a fourth character beeps.
        tatDoc = new TatTextDocument(TatTextDocument.NORMALCASE,
                columns, false, format);
        tatDoc.setMax(new Integer(max));
        tatDoc.setMin(new Integer(min));
        setDocument(tatDoc);
        // Registered after setDocument so the listener is on the document in use; the following
        // setText("0") reaches textChanged through it.
        tatDoc.addDocumentListener(this);
        setText("0");  
    }

    public void insertUpdate(DocumentEvent e) {
        textChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        textChanged();
    }

    public void changedUpdate(DocumentEvent e) {
        textChanged();
    }

    public void textChanged() {
        try {
            // intValue drops any fraction of the parsed number; on a ParseException, such as an
            // empty field, value keeps its last parsed number.
            value = format.parse(getText()).intValue();
        } catch (ParseException e) {
            // 无法解析时保留原值
        }
    }

    public int getValue() {
        return value;
    }

    public void setValue(int newValue) {
        // Clamps before formatting: with min -99 and max 99, setValue(150) shows "99" and stores
        // 99.
        if(newValue<min) newValue=min;
        if(newValue>max) newValue=max;
        String s = format.format(newValue);
        // An identical text is not set again, so no document event fires for it.
        if ((s != null) && (!s.equals(getText())))
            setText(s);
        value = newValue;
    }

    public static void main(String args[]) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Three columns hold "-99" to "99"; the pattern "###;-##" gives negatives their own
        // subpattern.
        final WholeNumberField f = new WholeNumberField(3, -99, 99, "###;-##");
        f.setPreferredSize(new Dimension(30, 22));
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(f, BorderLayout.CENTER);

        JButton b = new JButton("test");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                f.test();
            }
        });
        frame.getContentPane().add(b, BorderLayout.SOUTH);
        frame.pack();
        frame.show();
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                frame.dispose();
                System.exit(0);
            }
        });

    }

    public void test() {
    }
}

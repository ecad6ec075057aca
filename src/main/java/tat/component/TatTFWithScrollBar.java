/*
 * Pairs a right-aligned numeric text field with a vertical scroll bar over min..max and keeps the
 * two in step. Typing goes through a TatTextDocument set up with the digit count, format and
 * bounds; its document events call textChanged, which parses the text and moves the scroll bar. A
 * finished scroll-bar adjustment writes the formatted value back into the field. The manualAdj
 * flag stops each update from echoing back through the other listener. val holds the last value
 * from either side and is what getValue returns.
 */
package tat.component;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 
 * 結合TextField與ScrollBar所組成的元件<br>
 * 當其中一個元件上的值改變時,會自動改變另一元件上的值
 * 
 */
public class TatTFWithScrollBar extends JPanel implements DocumentListener,
        AdjustmentListener

{
    /**
     * Set while one side updates the other, so the event this causes returns at once instead of
     * looping back.
     */
    boolean manualAdj;
    Object manualLock = new Object();

    protected DecimalFormat format = null;

    protected JTextField intField = null;

    protected JScrollBar scrollBar = null;

    protected TatTextDocument tatDoc = null;

    protected int columns;

    protected int min;

    protected int max;

    private int scrollBarWidth;

    private int intFieldWidth;

    /**
     * Not clamped when taken from typed text; the scroll bar may hold a different, clamped value.
     */
    private int val;

    public TatTFWithScrollBar(int dig, int min, int max, String rule) {

        this.min = min;
        this.max = max;
        columns = dig;

        setLayout(new GridBagLayout());
        format = new DecimalFormat(rule);
        intField = new JTextField(dig);

        intField.setHorizontalAlignment(SwingConstants.TRAILING);
        // The document gets the same digit count, DecimalFormat and bounds as the panel.
        tatDoc = new TatTextDocument(TatTextDocument.NORMALCASE, dig, false, format);
        tatDoc.setMax(new Integer(max));
        tatDoc.setMin(new Integer(min));
        intField.setDocument(tatDoc);

        tatDoc.addDocumentListener(this);
        GridBagConstraints gbs = new GridBagConstraints();
        gbs.anchor = GridBagConstraints.NORTHWEST;
        add(intField, gbs);
        // Extent 0 lets the value reach max itself, because a scroll bar's largest value is max
        // minus extent. On a vertical bar, min is at the top.
        scrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, 0, min, max);

        // Must come after the scroll bar exists, because this fires document events and
        // textChanged calls scrollBar.setValue. The adjustment listener is added only afterwards.
        intField.setText("0");
        // The bar is 17 pixels wide and matches the field's height so the two line up in the row.
        scrollBar.setPreferredSize(new Dimension(17, intField.getPreferredSize().height));
        gbs = new GridBagConstraints();
        gbs.anchor = GridBagConstraints.NORTHWEST;
        gbs.gridwidth =GridBagConstraints.REMAINDER;
        add(scrollBar, gbs);
        scrollBar.addAdjustmentListener(this);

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

    /**
     * 當Document改變時被Call
     * 
     */

    public void textChanged() {
        if (manualAdj)
            return;
        // Starts from the previous value, so text that does not parse leaves the value unchanged,
        // while blank text gives 0. DecimalFormat.parse reads a leading number, so "12abc" gives
        // 12.
        int value = val;
        try {
            String str = intField.getText();
            if (str == null || "".equals(str.trim()))
                value = 0;
            else
                value = format.parse(str).intValue();
        } catch (ParseException e2) {}
        val =value;
        synchronized (manualLock) {
            manualAdj = true;
            // JScrollBar clamps to its range, so typing 150 with max 99 puts the bar at 99 while
            // val stays 150.
            scrollBar.setValue(value);
            manualAdj = false;
        }

    }

    public void adjustmentValueChanged(AdjustmentEvent ae) {
        scrollBarAdjustmentValueChanged(ae);

    }

    public void scrollBarAdjustmentValueChanged(AdjustmentEvent ae) {
        if (manualAdj)
            return;
        // Adjustments made while the thumb is still being dragged are skipped; the field is
        // updated once the drag ends.
        if (!ae.getValueIsAdjusting()) {
            int value = ae.getValue();
            val =value;
            synchronized (manualLock) {
                manualAdj = true;
                // setText fires document events, and manualAdj makes textChanged return instead of
                // setting the scroll bar again.
                intField.setText(format.format(value));
                manualAdj = false;
            }
        }
    }

    public int getScrollBarWidth() {
        return scrollBar.getWidth();
    }

    public void setScrollBarWidth(int width) {
        // Changes only the current size; the panel's GridBagLayout lays out from preferred sizes.
        scrollBar.setSize(width, scrollBar.getHeight());
    }

    public int getIntFieldWidth() {
        return intField.getWidth();
    }

    public void setIntFieldWidth(int width) {
        intField.setSize(width, intField.getHeight());
    }

    public int getValue() {
        return val;
    }

    /**
     * Clamps into min..max first. Example with -99..99: setValue(150) becomes 99 and the field
     * shows "99".
     */
    public void setValue(int value) {
        if (value < min)
            value = min;
        if (value > max)
            value = max;

        String str = format.format(value);
        // The text is rewritten only when it differs. Since manualAdj is false here, the rewrite
        // also runs textChanged before the scroll bar and val are set directly.
        if (str != null && !str.equals(intField.getText()))
            intField.setText(str);
        scrollBar.setValue(value);
        val = value;

    }

    public static void main(String[] a) {
        final JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Demo with range -99..99 and a pattern whose negative form is "-##".
        final TatTFWithScrollBar test = new TatTFWithScrollBar(3, -99, 99, "###;-##");
        test.setPreferredSize(new Dimension(30, 22));

        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(test, BorderLayout.CENTER);
        JButton button = new JButton("test");
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                test.test();
            }
        });
        frame.getContentPane().add(button, BorderLayout.SOUTH);
        frame.pack();
        frame.show();

        frame.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                frame.dispose();
                // Besides disposing of the frame, this ends the whole JVM.
                System.exit(0);
            }
        });

    }

    public void test() {
        // Setting the scroll bar fires a non-adjusting event, so the field changes to "50" through
        // scrollBarAdjustmentValueChanged.
        scrollBar.setValue(50);
    }

}

package tat.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import tat.component.table.Cell;
import tat.component.table.TatTable;

/**
 * The CellRenderer rener a cell on the playlist table.<br>
 * The differences with DefaultTableCellRenderer are<br>
 * (1) the rendering mechanism is exactly the same as the previous one.<br>
 * (2) It just add more to hightlight the play row.<br>
 *
 */
public class PlaylistCellRenderer extends JLabel
    implements TableCellRenderer, Serializable
{

  /**
   * A null here means use the table's own color; these fields are set only through the overridden
   * setForeground/setBackground.
   */
  private Color unselectedForeground;
  private Color unselectedBackground;
  /**
   * These colors apply to the row equal to the table's play index.
   */
  private Color currentRowBackground = Color.orange;
  private Color currentRowForeground = Color.black;

  private Color highlightCellBackground = Color.yellow;
  private Color highlightCellForeground = Color.black;

  /**
   * One shared check box renders every Boolean column, using this renderer's color settings.
   */
  protected BooleanRenderer bRender = new BooleanRenderer();

  public void setCurrentRowForeground(Color currentRowForeground)
  {
    this.currentRowForeground = currentRowForeground;
  }

  /**
   * Set the current row background color
   */
  public void setCurrentRowBackground(Color currentRowBackground)
  {
    this.currentRowBackground = currentRowBackground;
  }


  public void setHighlightCellForeground(Color highlightCellForeground)
  {
    this.highlightCellForeground = highlightCellForeground;
  }

  public void setHighlightCellBackground(Color highlightCellBackground)
  {
    this.highlightCellBackground = highlightCellBackground;
  }


  /**
   * Creates a default table cell renderer.
   */
  public PlaylistCellRenderer()
  {
    setOpaque(true);
    // A one-pixel empty border keeps a margin on cells without focus.
    setBorder(noFocusBorder);
  }

  /**
   * Returns the table cell renderer.
   * <p>
   * Boolean columns are rendered by a check box. The row being played
   * and the highlighted cells of a <code>TatTable</code> get their own colors.
   *
   * @param table  the <code>JTable</code>
   * @param value  the value to assign to the cell at
   *			<code>[row,column]</code>
   * @param isSelected true if cell is selected
   * @param hasFocus true if cell has focus
   * @param row  the row of the cell to render
   * @param column the column of the cell to render
   * @return the table cell renderer
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus,
      int row, int column)
  {
    // Boolean columns are handed off entirely, before any of this label's state is changed.
    if (table.getColumnClass(column).equals(Boolean.class))
    {
      return bRender.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column, this);
    }

    if (isSelected)
    {
      // super is called so the per-cell selection color is not recorded as the default unselected
      // color; calling this.setForeground would carry it over to later cells.
      super.setForeground(table.getSelectionForeground());
      super.setBackground(table.getSelectionBackground());
    }
    else
    {
      super.setForeground((unselectedForeground != null) ? unselectedForeground
          : table.getForeground());
      super.setBackground((unselectedBackground != null) ? unselectedBackground
          : table.getBackground());
    }

    setFont(table.getFont());

    if (hasFocus)
    {
      setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
      if (table.isCellEditable(row, column))
      {
        // Editable cells with focus take the look-and-feel focus colors instead of the selection
        // colors.
        super.setForeground(UIManager.getColor("Table.focusCellForeground"));
        super.setBackground(UIManager.getColor("Table.focusCellBackground"));
      }
    }
    else
    {
      setBorder(noFocusBorder);
    }

    setValue(value);

    // Numbers are right-aligned; everything else, including null, is left-aligned.
    if ((value != null) && (value instanceof Number))
    {
      setHorizontalAlignment(SwingConstants.RIGHT);
    }
    else
    {
      setHorizontalAlignment(SwingConstants.LEFT);
    }

    if (table instanceof TatTable)
    {
      TatTable jtab = (TatTable)table;

      int playIndex = jtab.getPlayIndex();

      // A negative play index means no row is marked as playing.
      if (playIndex >= 0 && playIndex == row)
      {

        // A null background is replaced once by the table background and kept from then on.
        if (currentRowBackground == null)
          currentRowBackground = table.getBackground();

        super.setForeground(currentRowForeground);

        // The playing row always gets its foreground color, but keeps the selection or focus
        // background so the selection stays visible.
        if (!isSelected && !hasFocus)
        {
          super.setBackground(currentRowBackground);
        }
      }

      // The highlight is applied last, so it overrides the selection, focus and playing-row
      // colors.
      if (jtab.highlightCells.size() > 0)
      {
        Cell tmpCell = new Cell(row, column);
        if (jtab.highlightCells.indexOf(tmpCell) >= 0)
        {
          // paint this cell in the highlight colors
          super.setForeground(highlightCellForeground);
          super.setBackground(highlightCellBackground);
        }
      }
    }

    return this;
  }

  /**
   * Overrides <code>JComponent.setForeground</code> to assign
   * the unselected-foreground color to the specified color.
   *
   * @param c set the foreground color to this value
   */
  public void setForeground(Color c)
  {
    super.setForeground(c);
    // Setting the color from outside also makes it the default for unselected cells.
    unselectedForeground = c;
  }

  /**
   * Overrides <code>JComponent.setBackground</code> to assign
   * the unselected-background color to the specified color.
   *
   * @param c set the background color to this value
   */
  public void setBackground(Color c)
  {
    super.setBackground(c);
    unselectedBackground = c;
  }

  /**
   * Notification from the <code>UIManager</code> that the look and feel
   * ([L&F]) has changed.
   * Replaces the current UI object with the latest version from the
   * <code>UIManager</code>.
   *
   * @see JComponent#updateUI
   */
  public void updateUI()
  {
    super.updateUI();
    // Nulls drop any custom colors after a look-and-feel change, so the table's colors are used
    // again.
    setForeground(null);
    setBackground(null);
  }

  /**
   * Overrides <code>JComponent.isOpaque</code> to return false iff the
   * background
   * of the component and its parent are the same.
   *
   * @return  false if the background color of this component and its
   *		parent are the same; otherwise super.isOpaque() is returned
   */
  public boolean isOpaque()
  {
    // This returns false only when the background matches an opaque table's background, which
    // skips a redundant fill.
    Color back = getBackground();
    Component p = getParent();
    if (p != null)
    {
      p = p.getParent();
    }
    // p should now be the JTable.
    return (back != null && p != null &&
        back.equals(p.getBackground()) &&
        p.isOpaque() ? false : super.isOpaque());
  }

  /**
   * Overrides <code>JComponent.validate</code> to do nothing
   * This is a performance win since this renderer
   * will never validate it's components.
   */
  public void validate()
  {
  }

  /**
   * Overrides <code>JComponent.revalidate</code> to do nothing
   * This is a performance win since this renderer
   * will never validate it's components.
   */
  public void revalidate()
  {
  }

  /**
   * Overrides <code>JComponent.repaint(long,int,int,int,int)</code>
   * to do nothing. This is a performance win since this
   * renderer will never validate it's components.
   */
  public void repaint(long tm, int x, int y, int width, int height)
  {
  }

  /**
   * Overrides <code>JComponent.repaint(Rectangle)</code> to do nothing. This
   * is a performance win since this renderer will
   * never
   * validate it's components.
   */
  public void repaint(Rectangle r)
  {
  }

  /**
   * Overrides <code>JComponent.firePropertyChange</code> to fire
   * only changes of the <code>text</code> property.
   */
  protected void firePropertyChange(String propertyName, Object oldValue,
      Object newValue)
  {
    // Strings get interned...
    if (propertyName == "text")
    {
      super.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

  /**
   * Overrides <code>JComponent.firePropertyChange</code> to do nothing.
   * This is a performance win since this renderer
   * will never validate it's components.
   */
  public void firePropertyChange(String propertyName, boolean oldValue,
      boolean newValue)
  {
  }


  /**
   * Sets the <code>String</code> object for the cell being rendered to
   * <code>value</code>.
   *
   * @param value  the string value for this cell; if value is
   *		<code>null</code> it sets the text value to an empty string
   * @see JLabel#setText
   *
   */
  protected void setValue(Object value)
  {
    // A null value is shown as empty text.
    setText((value == null) ? "" : value.toString());
  }


  /**
   * A subclass of PlaylistCellRenderer that implements UIResource.
   */
  public static class UIResource extends PlaylistCellRenderer
      implements javax.swing.plaf.UIResource
  {
  }

  @SuppressWarnings("serial")
  static class BooleanRenderer extends JCheckBox
  {


    public BooleanRenderer()
    {
      setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * This mirrors the label logic but reads and writes the color fields of the renderer passed
     * in, so both renderers share one set of colors.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus,
        int row, int column, PlaylistCellRenderer original)
    {
      if (isSelected)
      {
        super.setForeground(table.getSelectionForeground());
        super.setBackground(table.getSelectionBackground());
      }
      else
      {
        super.setForeground((original.unselectedForeground != null) ? original.unselectedForeground
            : table.getForeground());
        super.setBackground((original.unselectedBackground != null) ? original.unselectedBackground
            : table.getBackground());
      }


      if (hasFocus)
      {
        setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
        if (table.isCellEditable(row, column))
        {
          super.setForeground(UIManager.getColor("Table.focusCellForeground"));
          super.setBackground(UIManager.getColor("Table.focusCellBackground"));
        }
      }
      else
      {
        setBorder(noFocusBorder);
      }


      if (table instanceof TatTable)
      {
        TatTable jtab = (TatTable)table;

        int playIndex = jtab.getPlayIndex();

        if (playIndex >= 0 && playIndex == row)
        {

          // The lazy default is stored in the original renderer, not in the check box.
          if (original.currentRowBackground == null)
            original.currentRowBackground = table.getBackground();

          super.setForeground(original.currentRowForeground);

          if (!isSelected && !hasFocus)
          {
            super.setBackground(original.currentRowBackground);
          }
        }

        if (jtab.highlightCells.size() > 0)
        {
          Cell tmpCell = new Cell(row, column);
          if (jtab.highlightCells.indexOf(tmpCell) >= 0)
          {
            // paint this cell in the highlight colors
            super.setForeground(original.highlightCellForeground);
            super.setBackground(original.highlightCellBackground);
          }
        }
      }




      // A null value shows as unchecked; a non-Boolean value throws a ClassCastException.
      setSelected((value != null && ((Boolean)value).booleanValue()));

      return this;
    }

  }

  // Static attributes ......................................................

  protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
}

package tat.component.table;

/**
 * A table cell by row and column, as kept in TatTable's list of highlighted cells. Two cells are
 * equal when both row and column match, so a cell can be looked up or removed by value.
 */
public class Cell {
    public int row;
    public int col;

    public Cell(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Cell)) {
            return false;
        }
        Cell c = (Cell) obj;
        return row == c.row && col == c.col;
    }

    public int hashCode() {
        return row * 31 + col;
    }
}

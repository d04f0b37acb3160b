/*
 * An immutable value: all four numbers are fixed in the constructor and never checked, so zero or
 * negative sizes pass through to whatever reads them.
 */
package app.layout;

/**
 * Columns, rows and cell size chosen by BaseLayoutManager for a grid of controls.
 */
class GridSize {
    private final int columns;
    private final int rows;
    private final int cellWidth;
    private final int cellHeight;

    GridSize(int columns, int rows, int cellWidth, int cellHeight) {
        this.columns = columns;
        this.rows = rows;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }
}

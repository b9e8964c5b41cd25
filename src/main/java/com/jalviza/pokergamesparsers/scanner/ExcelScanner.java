package com.jalviza.pokergamesparsers.scanner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Hands kept in a workbook, one whole hand text per cell: each "line" is one hand.
 */
public class ExcelScanner implements LineScanner {

    private final Iterator<String> hands;

    /**
     * All cells are read at once, sheet by sheet, row by row. The workbook itself is not kept.
     */
    public ExcelScanner(XSSFWorkbook workbook) {
        List<String> texts = new ArrayList<>();
        for (Sheet sheet : workbook) {
            for (Row row : sheet) {
                for (Cell cell : row) {
                    // Only non-blank text cells count. Numeric and formula cells are skipped.
                    if (cell.getCellType() == CellType.STRING && !cell.getStringCellValue().isBlank()) {
                        // Line breaks become "\n", so a hand reads the same whatever breaks its
                        // cell held.
                        texts.add(cell.getStringCellValue().replace("\r\n", "\n").replace('\r', '\n'));
                    }
                }
            }
        }
        this.hands = texts.iterator();
    }

    @Override
    public boolean hasNextLine() {
        return hands.hasNext();
    }

    @Override
    public String nextLine() {
        return hands.next();
    }

    @Override
    public void close() {
        // the workbook belongs to the caller, which closes it
    }
}

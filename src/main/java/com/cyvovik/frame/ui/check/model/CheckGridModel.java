/*
 * Server reply that carries a polygon. Beside the inherited code and msg, it holds a message and a
 * data object wrapping the list of Grid vertices.
 */
package com.cyvovik.frame.ui.check.model;

import com.cyvovik.frame.net.netbase.BaseResult;

import java.util.List;

/** Reply of sign/grid and sign/roadlist: code "10000" with data.grid, otherwise message. */
public class CheckGridModel extends BaseResult {
    private String message;
    private GridData data;

    public String getMessage() {
        return message;
    }

    public GridData getData() {
        return data;
    }

    public static class GridData {
        private List<Grid> grid;

        public List<Grid> getGrid() {
            return grid;
        }
    }
}

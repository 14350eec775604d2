/*
 * Read-only holder for one category's id, name, and file and memo counts. There are no setters, so
 * the mapper sets every value, and an id absent from the data stays 0.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.datamodels;

/** A document category (Gson-mapped); id -1 is the reports row. The counts are text for setText. */
public class DocumentFileCategoryModel {

    private int id;
    private String category_name;
    private String total_files;
    private String total_memos;

    public int getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getTotal_files() {
        return total_files;
    }

    public String getTotal_memos() {
        return total_memos;
    }
}

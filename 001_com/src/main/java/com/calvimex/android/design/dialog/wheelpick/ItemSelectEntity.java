package com.calvimex.android.design.dialog.wheelpick;

/**
 * A row of the multiple choice dialog: the id and name of an ItemEntity and whether it is picked.
 */
public class ItemSelectEntity implements ItemEntity {

    private String itemId;
    private String itemName;
    private boolean select;

    @Override
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

package com.syvevex.view.widgets.chipcard;

/**
 * A listener to chip selection and deselection for the Chip card
 */
public interface OnChipListener {

    /**
     * id identifies the chip that became selected.
     */
    void chipSelected(int id);

    void chipDeselected(int id);
}

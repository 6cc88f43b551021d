package com.quaralia.app.widget.chooseperson.bean;

import java.io.Serializable;

/**
 * An item of the picker: whether it is chosen and whether it may be chosen at all.
 */
public abstract class Selectable implements Serializable {
    public boolean selected = false;
    public boolean canSelect = true;
}

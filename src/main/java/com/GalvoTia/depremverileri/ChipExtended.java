/*
 * Material Chip that also carries a keyvalue int and an englishText string, both set by callers.
 */
package com.GalvoTia.depremverileri;

import android.content.Context;

import com.google.android.material.chip.Chip;

public class ChipExtended extends Chip {

    public int keyvalue;
    public String englishText;

    public ChipExtended(Context context) {
        super(context);
    }
}

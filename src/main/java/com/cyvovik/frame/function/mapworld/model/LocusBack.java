/*
 * Response model that carries one Locus in its data field, on top of the fields it inherits from
 * BaseResult.
 */
package com.cyvovik.frame.function.mapworld.model;

import com.cyvovik.frame.net.netbase.BaseResult;

public class LocusBack extends BaseResult {

    private Locus data;

    public Locus getData() {
        return data;
    }

    public void setData(Locus data) {
        this.data = data;
    }
}

/*
 * Response model whose data list of Locus points the track screen parses with GsonUtil and reads
 * in order.
 */
package com.cyvovik.frame.function.mapworld.model;

import com.cyvovik.frame.net.netbase.BaseResult;

import java.util.List;

public class LocusListBack extends BaseResult{

    private List<Locus> data;

    public List<Locus> getData() {
        return data;
    }

    public void setData(List<Locus> data) {
        this.data = data;
    }
}

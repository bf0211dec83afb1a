/*
 * Base for Volley error callbacks; it keeps the Context given at construction for subclasses.
 */
package com.cyvovik.frame.net.netbase;

import android.content.Context;

import com.android.volley.Response;

public abstract class BaseError implements Response.ErrorListener {

    protected Context context ;

    public BaseError(Context context) {
        this.context = context ;
    }
}

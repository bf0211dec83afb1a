/*
 * Base for Volley callbacks that receive the response body as a String; it keeps the constructing
 * Context for subclasses.
 */
package com.cyvovik.frame.net.netbase;

import android.content.Context;

import com.android.volley.Response;

public abstract class BaseSuccess implements Response.Listener<String> {

    protected Context context ;

    public BaseSuccess(Context context) {
        this.context = context ;
    }
}

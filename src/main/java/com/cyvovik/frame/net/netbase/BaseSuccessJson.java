/*
 * Base for Volley callbacks that receive a parsed JSONObject; it keeps the constructing Context
 * for subclasses to use.
 */
package com.cyvovik.frame.net.netbase;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

public abstract class BaseSuccessJson implements Response.Listener<JSONObject> {

    protected Context context ;

    public BaseSuccessJson(Context context) {
        this.context = context ;
    }
}

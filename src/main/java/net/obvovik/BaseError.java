/*
 * Base class for Volley error listeners; it keeps the Context given at construction so subclasses
 * can use it.
 */
package net.obvovik;

import android.content.Context;

import com.android.volley.Response;

public abstract class BaseError implements Response.ErrorListener {
    protected Context context;
    public BaseError(Context context){
        this.context = context;
    }
}

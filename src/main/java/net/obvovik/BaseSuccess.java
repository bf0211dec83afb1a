/*
 * Base class for Volley String response listeners; it keeps the Context given at construction so
 * subclasses can use it.
 */
package net.obvovik;

import android.content.Context;

import com.android.volley.Response;

public abstract class BaseSuccess implements Response.Listener<String>{
    protected Context context;
    public BaseSuccess(Context context){
        this.context = context;
    }
}

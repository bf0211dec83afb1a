/*
 * Turns an error object into a localized message string from the app's resources. getMessage tests
 * the error in a fixed order: timeout first, then server and auth failures, then connectivity.
 * Anything else gets a generic text, including null or a non-Volley object, because instanceof is
 * false for them.
 */
package com.cyvovik.frame.net.netbase;

import android.content.Context;

import cn.cqpaxc.R;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Provides static methods for creating user friendly error messages from volley errors.
 *
 */
public class VolleyErrorHelper {


    public static String getMessage(Object error,Context context) {
        // Checked first because a TimeoutError matches none of the later tests and would otherwise
        // fall through to the generic text.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.request_timeout);
        } else if (isServerProblem(error)) {
            return handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.generic_server_down);
        }
        return context.getResources().getString(R.string.generic_error);
    }

    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }


    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }


    /**
     * Only reached after isServerProblem returns true, so the cast to VolleyError cannot fail. The
     * listed status codes get their own text, and any other code, e.g. 403 or 503, maps to
     * generic_server_down. A missing response, which an AuthFailureError can have, gives
     * generic_error.
     */
    private static String handleServerError(Object error, Context context) {
        VolleyError er = (VolleyError)error;
        NetworkResponse response = er.networkResponse;

        if (response != null) {
            switch (response.statusCode) {
                case 401:
                    return context.getResources().getString(R.string.http_error_401);
                case 400:
                    return context.getResources().getString(R.string.http_error_400);
                case 404:
                    return context.getResources().getString(R.string.http_error_404);
                case 500:
                    return context.getResources().getString(R.string.http_error_500);
                case 505:
                    return context.getResources().getString(R.string.http_error_505);
                default:
                    return context.getResources().getString(R.string.generic_server_down);
            }
        }
        return context.getResources().getString(R.string.generic_error);
    }
}

/*
 * Hook that receives a Request and returns the Request to use in its place.
 */
package com.lorlavik.god.tz.http.callback;

import com.lorlavik.god.tz.http.core.Request;

public interface InterceptRequest {
    Request onInterceptRequest(Request request);
}

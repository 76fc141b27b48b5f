/*
 * Filled by FacebookHelper from the Graph reply; a field missing from the reply is an empty
 * string, not null.
 */
package com.lorlavik.god.tz.ui.facebook;

public class FacebookUser {
    public String name;
    public String email;
    public String facebookID;
    public String token_for_business;
}

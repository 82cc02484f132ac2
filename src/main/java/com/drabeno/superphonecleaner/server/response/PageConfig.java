/*
 * Has no fields, so Gson maps each "pageconfig" element to an empty object.
 */
package com.drabeno.superphonecleaner.server.response;

public class PageConfig {
    public PageConfig(){
    }
}

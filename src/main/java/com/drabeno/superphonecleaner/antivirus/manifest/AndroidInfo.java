/*
 * Builds the name "AndroidManifest.xml" by appending the inherited default file name.
 */
package com.drabeno.superphonecleaner.antivirus.manifest;

public class AndroidInfo {

    public static String getPlatformName(){
        return "Android"+new ManifestFileName().getManifestFileName();
    }
}

/*
 * Returns the inherited manifestFileName field, which defaults to "Manifest.xml".
 */
package com.drabeno.superphonecleaner.antivirus.manifest;

public class ManifestFileName extends ManifestFileBase{

    public String getManifestFileName(){
        return manifestFileName;
    }
}
